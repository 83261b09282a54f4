/*
 * Wires the mod's custom packets into Fabric networking. init registers thirteen client-to-server
 * and three server-to-client payload types, then gives each client-to-server type a receiver that
 * passes the decoded fields to an action class or a local handler on the server thread.
 * registerClientReceivers feeds the three server-to-client types into client caches.
 * syncBoatInventory captures a boat's capability state in one BoatInventorySyncPayload, and
 * sendToTracking delivers it to every player tracking the boat. A client can ask for that sync
 * with RequestBoatSyncPayload, and handleSync unpacks the reply when it arrives.
 */
package com.briderio.boatrefit.network;

import com.briderio.boatrefit.BoatRefit;
import com.briderio.boatrefit.capability.BoatDirection;
import com.briderio.boatrefit.capability.BoatInventory;
import com.briderio.boatrefit.capability.BoatInventoryCapability;
import com.briderio.boatrefit.capability.BoatLeashLogic;
import com.briderio.boatrefit.capability.IBoatInventory;
import com.briderio.boatrefit.client.ClientBoatCache;
import com.briderio.boatrefit.client.ShieldCarryClientCache;
import com.briderio.boatrefit.network.action.BoatBoostActions;
import com.briderio.boatrefit.network.action.BoatControlActions;
import com.briderio.boatrefit.network.action.BoatMenuActions;
import com.briderio.boatrefit.network.action.DispenserFireActions;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.PlayerLookup;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;
import net.minecraft.world.item.ItemStack;

/** 网络通信处理器（Fabric Payload API）。 */
public class NetworkHandler {
    /** 注册所有 Payload 类型和服务端接收处理。 */
    public static void init() {
        // Payload types are registered before any receiver below, because a Fabric receiver can
        // only be attached to a type that already has a codec in the registry for its direction.
        PayloadTypeRegistry.serverboundPlay().register(OpenBoatMainPayload.TYPE, OpenBoatMainPayload.STREAM_CODEC);
        PayloadTypeRegistry.serverboundPlay().register(OpenBoatSlotPayload.TYPE, OpenBoatSlotPayload.STREAM_CODEC);
        PayloadTypeRegistry.serverboundPlay().register(BoatBoostPayload.TYPE, BoatBoostPayload.STREAM_CODEC);
        PayloadTypeRegistry.serverboundPlay().register(DispenserFirePayload.TYPE, DispenserFirePayload.STREAM_CODEC);
        PayloadTypeRegistry.serverboundPlay().register(RequestBoatSyncPayload.TYPE, RequestBoatSyncPayload.STREAM_CODEC);
        PayloadTypeRegistry.serverboundPlay().register(BoatSubmergePayload.TYPE, BoatSubmergePayload.STREAM_CODEC);
        PayloadTypeRegistry.serverboundPlay().register(BoatElytraPitchPayload.TYPE, BoatElytraPitchPayload.STREAM_CODEC);
        PayloadTypeRegistry.serverboundPlay().register(BoatElytraTurnPayload.TYPE, BoatElytraTurnPayload.STREAM_CODEC);
        PayloadTypeRegistry.serverboundPlay().register(SwitchTabPayload.TYPE, SwitchTabPayload.STREAM_CODEC);
        PayloadTypeRegistry.serverboundPlay().register(SwitchBoatTabPayload.TYPE, SwitchBoatTabPayload.STREAM_CODEC);
        PayloadTypeRegistry.serverboundPlay().register(AnvilRenamePayload.TYPE, AnvilRenamePayload.STREAM_CODEC);
        PayloadTypeRegistry.serverboundPlay().register(PlaceTippedArrowPayload.TYPE, PlaceTippedArrowPayload.STREAM_CODEC);
        PayloadTypeRegistry.serverboundPlay().register(OpenFletchingPayload.TYPE, OpenFletchingPayload.STREAM_CODEC);
        // Server-to-client types are registered in init rather than in registerClientReceivers, so
        // their codecs exist wherever init runs, including the sending side used by
        // syncBoatInventory and syncShieldCarry.
        PayloadTypeRegistry.clientboundPlay().register(BoatInventorySyncPayload.TYPE, BoatInventorySyncPayload.STREAM_CODEC);
        PayloadTypeRegistry.clientboundPlay().register(BoatFishingHookPayload.TYPE, BoatFishingHookPayload.STREAM_CODEC);
        PayloadTypeRegistry.clientboundPlay().register(ShieldCarryPayload.TYPE, ShieldCarryPayload.STREAM_CODEC);

        // Every receiver wraps its work in context.server().execute so the action touches the
        // world on the server thread. The acting player always comes from the context, never from
        // payload data.
        ServerPlayNetworking.registerGlobalReceiver(OpenBoatMainPayload.TYPE, (payload, context) ->
                context.server().execute(() -> BoatMenuActions.openBoatMain(context.player(), payload.boatId())));
        ServerPlayNetworking.registerGlobalReceiver(OpenBoatSlotPayload.TYPE, (payload, context) ->
                context.server().execute(() -> BoatMenuActions.openBoatSlot(context.player(), payload.boatId(), payload.direction())));
        ServerPlayNetworking.registerGlobalReceiver(BoatBoostPayload.TYPE, (payload, context) ->
                context.server().execute(() -> BoatBoostActions.tryActivateBoost(context.player())));
        ServerPlayNetworking.registerGlobalReceiver(DispenserFirePayload.TYPE, (payload, context) ->
                context.server().execute(() -> DispenserFireActions.tryFireDispenser(context.player())));
        // Sync requests go through handleSyncRequest, which checks the entity type and the
        // distance before answering.
        ServerPlayNetworking.registerGlobalReceiver(RequestBoatSyncPayload.TYPE, (payload, context) ->
                context.server().execute(() -> handleSyncRequest(context.player(), payload.boatId())));
        ServerPlayNetworking.registerGlobalReceiver(BoatSubmergePayload.TYPE, (payload, context) ->
                context.server().execute(() -> BoatControlActions.handleSubmerge(context.player(), payload.direction())));
        ServerPlayNetworking.registerGlobalReceiver(BoatElytraPitchPayload.TYPE, (payload, context) ->
                context.server().execute(() -> BoatControlActions.handleElytraPitch(context.player(), payload.direction())));
        ServerPlayNetworking.registerGlobalReceiver(BoatElytraTurnPayload.TYPE, (payload, context) ->
                context.server().execute(() -> BoatControlActions.handleElytraTurn(context.player(), payload.direction())));
        ServerPlayNetworking.registerGlobalReceiver(SwitchTabPayload.TYPE, (payload, context) ->
                context.server().execute(() -> BoatMenuActions.handleSwitchTab(context.player(), payload.newTab(), payload.pos())));
        ServerPlayNetworking.registerGlobalReceiver(SwitchBoatTabPayload.TYPE, (payload, context) ->
                context.server().execute(() -> BoatMenuActions.handleSwitchBoatTab(context.player(), payload.boatId(), payload.newTab())));
        ServerPlayNetworking.registerGlobalReceiver(AnvilRenamePayload.TYPE, (payload, context) ->
                context.server().execute(() -> BoatMenuActions.handleAnvilRename(context.player(), payload.boatId(), payload.name())));
        ServerPlayNetworking.registerGlobalReceiver(PlaceTippedArrowPayload.TYPE, (payload, context) ->
                context.server().execute(() -> BoatMenuActions.handlePlaceTippedArrow(context.player(), payload.containerId(), payload.potionId())));
        ServerPlayNetworking.registerGlobalReceiver(OpenFletchingPayload.TYPE, (payload, context) ->
                context.server().execute(() -> BoatMenuActions.handleOpenFletching(context.player(), payload.pos())));
    }

    /** 注册客户端接收处理。 */
    public static void registerClientReceivers() {
        // Client receivers follow init's pattern and use context.client().execute, so caches and
        // the client level are updated on the client thread. The payload types themselves were
        // registered in init.
        ClientPlayNetworking.registerGlobalReceiver(BoatInventorySyncPayload.TYPE, (payload, context) ->
                context.client().execute(() -> handleSync(payload)));
        ClientPlayNetworking.registerGlobalReceiver(BoatFishingHookPayload.TYPE, (payload, context) ->
                context.client().execute(() -> ClientBoatCache.bindFishingHook(payload.boatId(), payload.hookEntityId())));
        ClientPlayNetworking.registerGlobalReceiver(ShieldCarryPayload.TYPE, (payload, context) ->
                context.client().execute(() -> ShieldCarryClientCache.update(payload.boatId(), payload.entities())));
    }

    /** 服务端：客户端请求同步船公仓库数据。 */
    private static void handleSyncRequest(Player player, int boatId) {
        // Requests from anything but a ServerPlayer are dropped without a reply.
        if (!(player instanceof ServerPlayer sp)) return;
        // The boat id is looked up in the requester's current level. A missing entity or a
        // non-boat ends the request.
        Entity e = sp.level().getEntity(boatId);
        if (!(e instanceof AbstractBoat boat)) return;
        // The squared distance is compared with 64 * 64 = 4096, which avoids a square root. A boat
        // 70 blocks away gives 4900 and is ignored; one 60 blocks away gives 3600 and is synced.
        if (sp.distanceToSqr(boat) > 64 * 64) return;
        // The reply goes to every player tracking the boat, not just the requester.
        syncBoatInventory(boat);
    }

    /** 客户端：接收同步包并更新运行时缓存和 capability。 */
    private static void handleSync(BoatInventorySyncPayload p) {
        BoatRefit.onceLog("sync-client", "客户端收到船物品同步包 boatId={} 船头={}", p.boatId(), p.front());
        // The order matters. syncBoatInventory fills its items array by BoatDirection ordinal and
        // passes items[0] through items[6] into these fields in this order, so index i here again
        // corresponds to ordinal i.
        ItemStack[] items = new ItemStack[]{p.front(), p.back(), p.leftFront(), p.leftBack(), p.rightFront(), p.rightBack(), p.material()};
        // Both caches are filled before the entity lookup, so the data is kept even when the boat
        // is not yet present in the client level.
        ClientBoatCache.update(p.boatId(), items, p.furnaceLit(), p.boosting(), p.highPower(), p.fishing());
        ClientBoatCache.updateLeash(p.boatId(), p.leashFrontTarget(), p.leashFrontAnchor(), p.leashBackTarget(), p.leashBackAnchor());
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return;
        Entity entity = mc.level.getEntity(p.boatId());
        if (!(entity instanceof AbstractBoat boat)) return;
        // Only the BoatInventory implementation carries leash logic. Any other capability result
        // leaves the entity-side state untouched.
        IBoatInventory cap = BoatInventoryCapability.BOAT_INVENTORY.getCapability(boat, null);
        if (cap instanceof BoatInventory inv) {
            var logic = inv.getLeashLogic();
            // A target id of -1 is the sender's marker for no link. Any non-negative target turns
            // the anchor byte back into an Anchor by ordinal, which depends on both sides sharing
            // the same enum order.
            BoatLeashLogic.Anchor frontA = p.leashFrontTarget() >= 0 ? BoatLeashLogic.Anchor.values()[p.leashFrontAnchor()] : null;
            BoatLeashLogic.Anchor backA = p.leashBackTarget() >= 0 ? BoatLeashLogic.Anchor.values()[p.leashBackAnchor()] : null;
            // Links are rebuilt from the target id and anchor alone, with null as the middle
            // argument because the packet holds no such value. A null link clears that anchor's
            // slot.
            logic.setLink(BoatLeashLogic.Anchor.FRONT, frontA != null ? new BoatLeashLogic.Link(p.leashFrontTarget(), null, frontA) : null);
            logic.setLink(BoatLeashLogic.Anchor.BACK, backA != null ? new BoatLeashLogic.Link(p.leashBackTarget(), null, backA) : null);
        }
    }

    /** 服务端：将船公库存同步给追踪玩家。 */
    public static void syncBoatInventory(AbstractBoat boat) {
        // Runs only on the logical server. A null boat or a client-side call does nothing.
        if (boat == null || boat.level().isClientSide()) return;
        IBoatInventory cap = BoatInventoryCapability.BOAT_INVENTORY.getCapability(boat, null);
        if (cap == null) return;
        // Holds one slot per BoatDirection, each a copy of slot 0 of that direction's inventory,
        // so the payload does not share stack objects with the live containers.
        ItemStack[] items = new ItemStack[BoatDirection.values().length];
        for (BoatDirection dir : BoatDirection.values()) {
            items[dir.ordinal()] = cap.getInventory(dir).getItem(0).copy();
        }
        // Each flag falls back to false when the capability is not a BoatInventory.
        boolean furnaceLit = cap instanceof BoatInventory inv && inv.getFurnaceLogic().isBurning();
        boolean boosting = cap instanceof BoatInventory inv && inv.getBoostLogic().isBoosting();
        boolean highPower = cap instanceof BoatInventory inv && inv.getBoostLogic().isHighPower();
        boolean fishing = cap instanceof BoatInventory inv && inv.getFishingLogic().isFishing();
        BoatLeashLogic leash = cap instanceof BoatInventory inv ? inv.getLeashLogic() : null;
        // 无拴绳时目标为 -1，锚点为 0
        int frontTarget = -1, frontAnchor = 0, backTarget = -1, backAnchor = 0;
        if (leash != null) {
            BoatLeashLogic.Link frontLink = leash.getLink(BoatLeashLogic.Anchor.FRONT);
            BoatLeashLogic.Link backLink = leash.getLink(BoatLeashLogic.Anchor.BACK);
            // A present link replaces the defaults with its target boat id and the ordinal of the
            // target's anchor.
            if (frontLink != null) { frontTarget = frontLink.targetBoatId; frontAnchor = frontLink.targetAnchor.ordinal(); }
            if (backLink != null) { backTarget = backLink.targetBoatId; backAnchor = backLink.targetAnchor.ordinal(); }
        }
        // items[0] through items[6] map in order onto the seven item fields, so BoatDirection must
        // have at least seven values. Anchor ordinals are narrowed to bytes for the payload.
        var payload = new BoatInventorySyncPayload(boat.getId(), items[0], items[1],
                items[2], items[3], items[4], items[5], items[6], furnaceLit, boosting, highPower, fishing,
                frontTarget, (byte) frontAnchor, backTarget, (byte) backAnchor);
        sendToTracking(boat, payload);
    }

    /** 服务端：将盾牌携带的实体数据同步给追踪玩家。 */
    public static void syncShieldCarry(AbstractBoat boat) {
        if (boat == null || boat.level().isClientSide()) return;
        IBoatInventory cap = BoatInventoryCapability.BOAT_INVENTORY.getCapability(boat, null);
        if (cap instanceof BoatInventory inv) {
            // The carried entity tags go out as one payload. Nothing is sent when the capability
            // is not a BoatInventory.
            sendToTracking(boat, new ShieldCarryPayload(boat.getId(), inv.getShieldCarryLogic().carriedNbt()));
        }
    }

    private static void sendToTracking(AbstractBoat boat, CustomPacketPayload payload) {
        // PlayerLookup.tracking yields the server players currently tracking this entity, so
        // players outside tracking range receive no update.
        for (ServerPlayer tracker : PlayerLookup.tracking(boat)) {
            ServerPlayNetworking.send(tracker, payload);
        }
    }

    /** 客户端：发送网络包到服务端。 */
    public static <T extends CustomPacketPayload> void sendToServer(T payload) {
        // Thin wrapper over ClientPlayNetworking.send, so it can only be used on the client while
        // it is connected to a server.
        ClientPlayNetworking.send(payload);
    }

    /**
     * The private constructor keeps this static-only class from being instantiated.
     */
    private NetworkHandler() {}
}
