/*
 * Serves as the mod's common entry point: onInitialize runs a fixed sequence of static init calls
 * for blocks, items, block entities, particles, menus, capabilities, networking and event
 * handlers, then logs once. onceLog offers a deduplicated info log keyed by caller-chosen strings,
 * shared across threads through one static set.
 */
package com.briderio.boatrefit;

import com.briderio.boatrefit.capability.BoatInventoryCapability;
import com.briderio.boatrefit.capability.BoatTridentLogic;
import com.briderio.boatrefit.event.BoatInteractionHandler;
import com.briderio.boatrefit.event.BoatTickHandler;
import com.briderio.boatrefit.event.CommonEventHandler;
import com.briderio.boatrefit.init.ModBlockEntities;
import com.briderio.boatrefit.init.ModBlocks;
import com.briderio.boatrefit.init.ModItems;
import com.briderio.boatrefit.init.ModParticles;
import com.briderio.boatrefit.menu.ModMenuTypes;
import com.briderio.boatrefit.network.NetworkHandler;
import com.mojang.logging.LogUtils;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;

public class BoatRefit implements ModInitializer {
    public static final String MODID = "boat_refit";
    public static final Logger LOGGER = LogUtils.getLogger();

    /** 全局只输出一次调试日志，去重：同一个 key 只在第一次打印。*/
    private static final Set<String> ONCE_KEYS = ConcurrentHashMap.newKeySet();

    /**
     * ONCE_KEYS.add returns true only for the first insertion of a key, so even concurrent callers
     * with the same key print once. The prefix is joined into the format string, so any {} in
     * message is filled from args.
     */
    public static void onceLog(String key, String message, Object... args) {
        if (ONCE_KEYS.add(key)) {
            LOGGER.info("【自检】" + message, args);
        }
    }

    @Override
    public void onInitialize() {
        // 方块
        ModBlocks.init();
        // 物品
        ModItems.init();
        // BlockEntity
        ModBlockEntities.init();
        ModParticles.init();
        ModMenuTypes.init();
        BoatInventoryCapability.init();
        NetworkHandler.init();
        // 创造物品栏
        ModItems.initCreativeTab();
        CommonEventHandler.init();
        BoatInteractionHandler.init();
        BoatTickHandler.init();
        BoatTridentLogic.init();

        LOGGER.info("Boat Refit mod initialized");
    }

}
