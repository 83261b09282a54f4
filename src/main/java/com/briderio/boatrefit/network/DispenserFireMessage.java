package com.briderio.boatrefit.network;

import com.briderio.boatrefit.network.action.DispenserFireActions;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * 客户端 -> 服务端：尝试让发射器发射。
 */
public class DispenserFireMessage {

    /**
     * Writes nothing because the message has no fields, so decode reads nothing and only builds a
     * fresh instance.
     */
    public static void encode(DispenserFireMessage msg, FriendlyByteBuf buf) {}

    public static DispenserFireMessage decode(FriendlyByteBuf buf) {
        return new DispenserFireMessage();
    }

    public static void handle(DispenserFireMessage msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            NetworkEvent.Context context = ctx.get();
            // Without a sending player nothing is fired, but the packet is still marked handled.
            if (context.getSender() != null) {
                DispenserFireActions.tryFireDispenser(context.getSender());
            }
            context.setPacketHandled(true);
        });
    }
}
