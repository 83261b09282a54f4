package com.briderio.boatrefit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.briderio.boatrefit.client.BoatKeyMappings;
import com.briderio.boatrefit.init.ModBlocks;
import com.briderio.boatrefit.init.ModItems;
import com.briderio.boatrefit.menu.ModMenuTypes;
import com.briderio.boatrefit.network.BoatInventorySyncPayload;
import com.briderio.boatrefit.network.OpenBoatMainPayload;
import com.mojang.blaze3d.platform.InputConstants;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** J01 mod start, J02 client start, J43 key mappings: what the loader's start registers. */
class ModStartTest extends HostSupport {

    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("boat_refit", path);
    }

    @Test
    void modStartRegistersContentAndHandlers() {
        assertEquals(ModBlocks.WORKSTATION, BuiltInRegistries.BLOCK.getValue(id("workstation")));
        assertEquals(ModItems.WORKSTATION_ITEM, BuiltInRegistries.ITEM.getValue(id("workstation")));
        assertEquals(ModItems.AMPHIBIOUS_TREAD, BuiltInRegistries.ITEM.getValue(id("amphibious_tread")));
        assertNotNull(BuiltInRegistries.BLOCK_ENTITY_TYPE.getValue(id("workstation")));
        assertNotNull(BuiltInRegistries.PARTICLE_TYPE.getValue(id("boat_slash")));
        assertEquals(ModMenuTypes.BOAT_REFIT_MENU, BuiltInRegistries.MENU.getValue(id("boat_refit")));
        assertNotNull(BuiltInRegistries.MENU.getValue(id("boat_slot")));
        assertNotNull(BuiltInRegistries.MENU.getValue(id("workstation_fletching")));
        assertNotNull(BuiltInRegistries.CREATIVE_MODE_TAB.getValue(id("main")));
        // Receivers are in place on both sides: a second registration is refused.
        assertFalse(ServerPlayNetworking.registerGlobalReceiver(OpenBoatMainPayload.TYPE, (p, c) -> {}));
        assertFalse(ClientPlayNetworking.registerGlobalReceiver(BoatInventorySyncPayload.TYPE, (p, c) -> {}));
        // The mixins are in force: a boat's tick reaches BoatTickHandler, which refreshes its speed.
        AbstractBoat boat = boat();
        boat.setDeltaMovement(new Vec3(0.3, 0.0, 0.0));
        tick(1);
        assertTrue(inv(boat).getAttackLogic().getHorizontalSpeed() > 0.0);
        assertEquals("Workstation", Component.translatable("block.boat_refit.workstation").getString());
    }

    @Test
    void clientStartRegistersScreensAndKeyMappings() {
        assertNotNull(MenuScreens.getConstructor(ModMenuTypes.BOAT_REFIT_MENU));
        assertNotNull(MenuScreens.getConstructor(ModMenuTypes.BOAT_SLOT_MENU));
        assertNotNull(MenuScreens.getConstructor(ModMenuTypes.WORKSTATION_FLETCHING));
        assertNotNull(MenuScreens.getConstructor(ModMenuTypes.WORKSTATION_BREWING));
        KeyMapping[] keys = {BoatKeyMappings.BOAT_JUMP, BoatKeyMappings.BOAT_DESCEND, BoatKeyMappings.BOAT_BOOST};
        int[] defaults = {GLFW.GLFW_KEY_SPACE, GLFW.GLFW_KEY_C, GLFW.GLFW_KEY_LEFT_CONTROL};
        for (int i = 0; i < keys.length; i++) {
            assertTrue(KeyMapping.all().contains(keys[i]));
            assertEquals(id("main"), keys[i].getCategory().id());
            // Pressing its default key holds it.
            KeyMapping.set(InputConstants.Type.KEYBOARD, defaults[i], true);
            assertTrue(keys[i].isDown());
            KeyMapping.set(InputConstants.Type.KEYBOARD, defaults[i], false);
        }
    }
}
