// Stand-in for Minecraft's ServerboundMoveVehiclePacket: the client telling the server where its vehicle moved.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.phys.Vec3;

/** The position, rotation and ground state of the vehicle the client controls. */
public record ServerboundMoveVehiclePacket(Vec3 position, float yRot, float xRot, boolean onGround) implements Packet<Object> {
}
