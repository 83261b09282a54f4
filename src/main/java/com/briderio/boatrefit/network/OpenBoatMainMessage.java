package com.briderio.boatrefit.network;

import com.briderio.boatrefit.network.action.BoatMenuActions;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * C -> S：打开主GUI。
 */
public class OpenBoatMainMessage {

    /**
     * The id is sent as a plain four-byte int, and openBoatMain decides how it is resolved.
     */
    private final int boatId;

    public OpenBoatMainMessage(int boatId) {
        this.boatId = boatId;
    }

    public static void encode(OpenBoatMainMessage msg, FriendlyByteBuf buf) {
        // A single int is written, so decode reads a single int back.
        buf.writeInt(msg.boatId);
    }

    public static OpenBoatMainMessage decode(FriendlyByteBuf buf) {
        return new OpenBoatMainMessage(buf.readInt());
    }

    public static void handle(OpenBoatMainMessage msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            NetworkEvent.Context context = ctx.get();
            // Without a sending player no menu opens, but the packet is still marked handled.
            if (context.getSender() != null) {
                BoatMenuActions.openBoatMain(context.getSender(), msg.boatId);
            }
            context.setPacketHandled(true);
        });
    }

    public int getBoatId() {
        return boatId;
    }
}
