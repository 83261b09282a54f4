/*
 * Carries a boost request from client to server with no payload. On arrival the handler queues
 * work on the main thread that passes the sending player to BoatBoostActions.tryActivateBoost.
 */
package com.briderio.boatrefit.network;

import com.briderio.boatrefit.network.action.BoatBoostActions;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * 客户端 -> 服务端：尝试激活Boost。
 */
public class BoatBoostMessage {

    /**
     * Writes nothing because the message has no fields, so decode reads nothing and only builds a
     * fresh instance.
     */
    public static void encode(BoatBoostMessage msg, FriendlyByteBuf buf) {}

    public static BoatBoostMessage decode(FriendlyByteBuf buf) {
        return new BoatBoostMessage();
    }

    public static void handle(BoatBoostMessage msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            NetworkEvent.Context context = ctx.get();
            // If the context has no sending player, nothing is activated, but the packet is still
            // marked handled.
            if (context.getSender() != null) {
                BoatBoostActions.tryActivateBoost(context.getSender());
            }
            context.setPacketHandled(true);
        });
    }
}
