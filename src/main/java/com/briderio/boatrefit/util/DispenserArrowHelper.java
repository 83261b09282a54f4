package com.briderio.boatrefit.util;

import com.mojang.serialization.Codec;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.minecraft.resources.Identifier;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;

/** Tags a dispenser-fired arrow and lets it ignore the target's hurt invulnerability while hitting. */
public final class DispenserArrowHelper {

    /**
     * Persistent, so the mark is saved and reloaded together with the arrow.
     */
    private static final AttachmentType<Boolean> DISPENSER_ARROW = AttachmentRegistry.<Boolean>createPersistent(
            Identifier.fromNamespaceAndPath("boat_refit", "dispenser_arrow"), Codec.BOOL);

    private DispenserArrowHelper() {}

    public static void mark(AbstractArrow arrow) {
        arrow.setAttached(DISPENSER_ARROW, true);
    }

    /** For a marked arrow, clears the living target's invulnerability time before hurting it and
     * afterwards keeps the larger of the old and new invulnerability time. */
    public static boolean hurtTarget(AbstractArrow arrow, Entity target, DamageSource source, float amount) {
        // Only a marked arrow hitting a living entity skips invulnerability. Every other hit uses
        // the normal hurt path.
        if (target instanceof LivingEntity livingTarget && Boolean.TRUE.equals(arrow.getAttached(DISPENSER_ARROW))) {
            int prevInvulnerable = livingTarget.getInvulnerableTime();
            // With the window cleared, rapid dispenser arrows each deal damage instead of being
            // absorbed by the previous hit's invulnerability.
            livingTarget.setInvulnerableTime(0);
            boolean result = livingTarget.hurtOrSimulate(source, amount);
            // Taking the maximum means the bypass never shortens protection the target already had
            // against other sources.
            livingTarget.setInvulnerableTime(Math.max(prevInvulnerable, livingTarget.getInvulnerableTime()));
            return result;
        }
        return target.hurtOrSimulate(source, amount);
    }
}
