package com.briderio.boatrefit.network;

import com.briderio.boatrefit.network.action.BoatControlActions;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * C -> S：转向专用，direction 为转向方向。
 */
public class BoatElytraTurnMessage {

    /**
     * The byte is forwarded exactly as received, and handleElytraTurn decides what each value
     * means.
     */
    private final byte direction;

    public BoatElytraTurnMessage(byte direction) {
        this.direction = direction;
    }

    public static void encode(BoatElytraTurnMessage msg, FriendlyByteBuf buf) {
        // Exactly one byte is written, so decode must read exactly one byte to stay aligned.
        buf.writeByte(msg.direction);
    }

    public static BoatElytraTurnMessage decode(FriendlyByteBuf buf) {
        return new BoatElytraTurnMessage(buf.readByte());
    }

    public static void handle(BoatElytraTurnMessage msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            NetworkEvent.Context context = ctx.get();
            // Without a sending player no action runs, but the packet is still marked handled.
            if (context.getSender() != null) {
                BoatControlActions.handleElytraTurn(context.getSender(), msg.direction);
            }
            context.setPacketHandled(true);
        });
    }

    public byte getDirection() {
        return direction;
    }
}
