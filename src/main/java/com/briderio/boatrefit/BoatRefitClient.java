/*
 * Client entry point: registers network receivers first, then key mappings, client event handlers,
 * the workstation tab bridge and the shield renderer, and logs once setup is done.
 */
package com.briderio.boatrefit;

import com.briderio.boatrefit.client.BoatKeyMappings;
import com.briderio.boatrefit.client.render.ShieldCarryRenderer;
import com.briderio.boatrefit.event.ClientEventHandler;
import com.briderio.boatrefit.event.WorkstationTabEventBridge;
import com.briderio.boatrefit.network.NetworkHandler;

import net.fabricmc.api.ClientModInitializer;

/**
 * 客户端初始化。
 */
public class BoatRefitClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {

        // 注册客户端网络包接收器
        NetworkHandler.registerClientReceivers();

        // 注册快捷键 & 事件
        BoatKeyMappings.init();
        ClientEventHandler.init();
        WorkstationTabEventBridge.init();
        ShieldCarryRenderer.init();

        BoatRefit.LOGGER.info("Boat Refit: client setup");
    }
}
