package com.briderio.boatrefit.network;

import com.briderio.boatrefit.network.action.BoatControlActions;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * C -> S：升降专用，direction 为俯仰方向。
 */
public class BoatElytraPitchMessage {

    /**
     * The byte is forwarded exactly as received, and handleElytraPitch decides what each value
     * means.
     */
    private final byte direction;

    public BoatElytraPitchMessage(byte direction) {
        this.direction = direction;
    }

    public static void encode(BoatElytraPitchMessage msg, FriendlyByteBuf buf) {
        // Exactly one byte is written, so decode must read exactly one byte to stay aligned.
        buf.writeByte(msg.direction);
    }

    public static BoatElytraPitchMessage decode(FriendlyByteBuf buf) {
        return new BoatElytraPitchMessage(buf.readByte());
    }

    public static void handle(BoatElytraPitchMessage msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            NetworkEvent.Context context = ctx.get();
            // Without a sending player no action runs, but the packet is still marked handled.
            if (context.getSender() != null) {
                BoatControlActions.handleElytraPitch(context.getSender(), msg.direction);
            }
            context.setPacketHandled(true);
        });
    }

    public byte getDirection() {
        return direction;
    }
}
