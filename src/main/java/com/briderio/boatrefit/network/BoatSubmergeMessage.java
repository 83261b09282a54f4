package com.briderio.boatrefit.network;

import com.briderio.boatrefit.network.action.BoatControlActions;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * C -> S：下潜/上浮专用，direction 为升降方向。
 */
public class BoatSubmergeMessage {

    /**
     * The byte is forwarded exactly as received, and handleSubmerge decides what each value means.
     */
    private final byte direction;

    public BoatSubmergeMessage(byte direction) {
        this.direction = direction;
    }

    public static void encode(BoatSubmergeMessage msg, FriendlyByteBuf buf) {
        // Exactly one byte is written, so decode must read exactly one byte to stay aligned.
        buf.writeByte(msg.direction);
    }

    public static BoatSubmergeMessage decode(FriendlyByteBuf buf) {
        return new BoatSubmergeMessage(buf.readByte());
    }

    public static void handle(BoatSubmergeMessage msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            NetworkEvent.Context context = ctx.get();
            // Without a sending player no action runs, but the packet is still marked handled.
            if (context.getSender() != null) {
                BoatControlActions.handleSubmerge(context.getSender(), msg.direction);
            }
            context.setPacketHandled(true);
        });
    }

    public byte getDirection() {
        return direction;
    }
}
