package com.briderio.boatrefit.network;

import com.briderio.boatrefit.network.action.BoatMenuActions;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * C -> S：打开某个槽位的子GUI。
 * direction 的取值约定见 BoatMenuActions.openBoatSlot。
 */
public class OpenBoatSlotMessage {

    private final int boatId;
    /**
     * Stored and sent as a full int, with no range check in this class.
     */
    private final int direction;

    public OpenBoatSlotMessage(int boatId, int direction) {
        this.boatId = boatId;
        this.direction = direction;
    }

    public static void encode(OpenBoatSlotMessage msg, FriendlyByteBuf buf) {
        // The boat id is written first and the direction second, and decode depends on that order.
        buf.writeInt(msg.boatId);
        buf.writeInt(msg.direction);
    }

    public static OpenBoatSlotMessage decode(FriendlyByteBuf buf) {
        // Java evaluates arguments left to right, so the first readInt fills boatId and the second
        // fills direction. For example, bytes written for (7, 2) decode back to boatId 7 and
        // direction 2.
        return new OpenBoatSlotMessage(buf.readInt(), buf.readInt());
    }

    public static void handle(OpenBoatSlotMessage msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            NetworkEvent.Context context = ctx.get();
            // Without a sending player no slot screen opens, but the packet is still marked
            // handled.
            if (context.getSender() != null) {
                BoatMenuActions.openBoatSlot(context.getSender(), msg.boatId, msg.direction);
            }
            context.setPacketHandled(true);
        });
    }

    public int getBoatId() {
        return boatId;
    }

    public int getDirection() {
        return direction;
    }
}
