package com.briderio.boatrefit.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

/**
 * S -> C：同步船的容器内容和状态到客户端。
 */
public class BoatInventorySyncMessage {

    /**
     * Identifies which boat the data belongs to and is written as a fixed four-byte int ahead of
     * everything else.
     */
    private final int boatId;

    /**
     * One stack per slot position, sent in the order front, back, leftFront, leftBack, rightFront,
     * rightBack.
     */
    private final ItemStack front;
    private final ItemStack back;
    private final ItemStack leftFront;
    private final ItemStack leftBack;
    private final ItemStack rightFront;
    private final ItemStack rightBack;

    /**
     * The three state flags travel after the six stacks, one boolean each.
     */
    private final boolean furnaceLit;
    private final boolean boosting;
    private final boolean highPower;

    public BoatInventorySyncMessage(int boatId,
                                    ItemStack front,
                                    ItemStack back,
                                    ItemStack leftFront,
                                    ItemStack leftBack,
                                    ItemStack rightFront,
                                    ItemStack rightBack,
                                    boolean furnaceLit,
                                    boolean boosting,
                                    boolean highPower) {
        this.boatId = boatId;
        this.front = front;
        this.back = back;
        this.leftFront = leftFront;
        this.leftBack = leftBack;
        this.rightFront = rightFront;
        this.rightBack = rightBack;
        this.furnaceLit = furnaceLit;
        this.boosting = boosting;
        this.highPower = highPower;
    }

    public static void encode(BoatInventorySyncMessage msg, FriendlyByteBuf buf) {
        // The write order is int, six stacks, then three booleans, and it must match decode
        // exactly. Swapping any two writes would shift every later read onto the wrong field.
        buf.writeInt(msg.boatId);
        // Passing false to writeItemStack selects the unlimited-tag form of the stack write, and
        // the same argument is used for all six stacks.
        buf.writeItemStack(msg.front, false);
        buf.writeItemStack(msg.back, false);
        buf.writeItemStack(msg.leftFront, false);
        buf.writeItemStack(msg.leftBack, false);
        buf.writeItemStack(msg.rightFront, false);
        buf.writeItemStack(msg.rightBack, false);
        buf.writeBoolean(msg.furnaceLit);
        buf.writeBoolean(msg.boosting);
        buf.writeBoolean(msg.highPower);
    }

    public static BoatInventorySyncMessage decode(FriendlyByteBuf buf) {
        int boatId = buf.readInt();
        // Each m_130267_ call returns an ItemStack taken from the same position encode wrote it
        // to. For example, the fourth call yields leftBack.
        ItemStack front = buf.m_130267_();
        ItemStack back = buf.m_130267_();
        ItemStack leftFront = buf.m_130267_();
        ItemStack leftBack = buf.m_130267_();
        ItemStack rightFront = buf.m_130267_();
        ItemStack rightBack = buf.m_130267_();
        boolean furnaceLit = buf.readBoolean();
        boolean boosting = buf.readBoolean();
        boolean highPower = buf.readBoolean();
        // The arguments go back into the constructor in its parameter order, which here matches
        // the read order.
        return new BoatInventorySyncMessage(
                boatId, front, back, leftFront, leftBack, rightFront, rightBack,
                furnaceLit, boosting, highPower
        );
    }

    /**
     * Unlike the client-to-server messages, this handler has no sender check. The sync runs inside
     * the enqueued work so it executes on the receiving side's main thread.
     */
    public static void handle(BoatInventorySyncMessage msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            // Because handleSync receives the message itself, it relies on the getters below.
            NetworkHandler.handleSync(msg);
            ctx.get().setPacketHandled(true);
        });
    }

    /**
     * The getters give read-only access for handleSync, and each stack getter returns the same
     * reference the message holds.
     */
    public int getBoatId() {
        return boatId;
    }

    public ItemStack getFront() {
        return front;
    }

    public ItemStack getBack() {
        return back;
    }

    public ItemStack getLeftFront() {
        return leftFront;
    }

    public ItemStack getLeftBack() {
        return leftBack;
    }

    public ItemStack getRightFront() {
        return rightFront;
    }

    public ItemStack getRightBack() {
        return rightBack;
    }

    public boolean isFurnaceLit() {
        return furnaceLit;
    }

    public boolean isBoosting() {
        return boosting;
    }

    public boolean isHighPower() {
        return highPower;
    }
}
