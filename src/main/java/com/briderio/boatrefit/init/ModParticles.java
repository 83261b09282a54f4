/*
 * Registers the boat_slash particle type in the particle registry during class initialisation.
 */
package com.briderio.boatrefit.init;

import net.minecraft.core.Registry;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

/**
 * 自定义粒子注册。
 */
public class ModParticles {

    /** 刀光粒子。 */
    public static final SimpleParticleType BOAT_SLASH = Registry.register(
            BuiltInRegistries.PARTICLE_TYPE,
            Identifier.fromNamespaceAndPath("boat_refit", "boat_slash"),
            new SimpleParticleType(false)
    );

    /**
     * Calling this empty method loads the class and so performs the registration.
     */
    public static void init() {
    }

    private ModParticles() {
    }
}
