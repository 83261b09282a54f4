// Stand-in for Minecraft's ServerGamePacketListenerImpl: the server end of a player's connection, handling what its client sends.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ServerboundMoveVehiclePacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

/** Packets sent to the client are recorded in order in {@link #sentPackets()}. */
public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;
    private final MinecraftServer server;
    private final List<Packet<?>> sentPackets = new ArrayList<>();

    public ServerGamePacketListenerImpl(MinecraftServer server, ServerPlayer player) {
        this.server = server;
        this.player = player;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public void send(Packet<?> packet) {
        sentPackets.add(packet);
    }

    public List<Packet<?>> sentPackets() {
        return sentPackets;
    }

    /**
     * The client moved the vehicle it drives: the server's vehicle takes that position and
     * rotation, its delta movement becomes the distance moved, and its riders are placed.
     */
    public void handleMoveVehicle(ServerboundMoveVehiclePacket packet) {
        Entity vehicle = player.getRootVehicle();
        if (vehicle == player || vehicle.getControllingPassenger() != player) {
            return;
        }
        Vec3 from = vehicle.position();
        Vec3 to = packet.position();
        vehicle.setPos(to.x, to.y, to.z);
        vehicle.setYRot(packet.yRot());
        vehicle.setXRot(packet.xRot());
        vehicle.setOnGround(packet.onGround());
        vehicle.setDeltaMovement(to.subtract(from));
        for (Entity passenger : vehicle.getPassengers()) {
            vehicle.positionRider(passenger);
        }
    }

    /**
     * The player right-clicked {@code target} at {@code location} (relative to the target):
     * UseEntityCallback first, then the game's own interaction when every listener passes.
     */
    public InteractionResult handleInteract(Entity target, InteractionHand hand, Vec3 location) {
        if (target.level() != player.level()) {
            return InteractionResult.PASS;
        }
        InteractionResult result = UseEntityCallback.EVENT.invoker().interact(player, player.level(), hand, target,
                new EntityHitResult(target, target.position().add(location)));
        if (result != InteractionResult.PASS) {
            return result;
        }
        return player.interactOn(target, hand, location);
    }

    /**
     * The player right-clicked a block: UseBlockCallback first, then the block's own use (unless
     * sneaking with an item), then placing the held block item.
     */
    public InteractionResult handleUseItemOn(InteractionHand hand, BlockHitResult hit) {
        InteractionResult result = UseBlockCallback.EVENT.invoker().interact(player, player.level(), hand, hit);
        if (result != InteractionResult.PASS) {
            return result;
        }
        ItemStack stack = player.getItemInHand(hand);
        if (!player.isSecondaryUseActive() || stack.isEmpty()) {
            result = player.level().getBlockState(hit.getBlockPos()).useWithoutItem(player.level(), player, hit);
            if (result != InteractionResult.PASS) {
                return result;
            }
        }
        if (stack.getItem() instanceof BlockItem blockItem) {
            return blockItem.place(new BlockPlaceContext(player.level(), player, hand, stack, hit));
        }
        return InteractionResult.PASS;
    }

    /** The player used the held item in the air. */
    public InteractionResult handleUseItem(InteractionHand hand) {
        return player.getItemInHand(hand).getItem().use(player.level(), player, hand);
    }

    /** The player hit {@code target}. */
    public void handleAttack(Entity target) {
        if (target.level() == player.level()) {
            player.attack(target);
        }
    }
}
