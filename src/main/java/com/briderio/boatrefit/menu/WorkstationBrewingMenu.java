package com.briderio.boatrefit.menu;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.BrewingStandMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.SimpleContainerData;

/**
 * 工作站酿造 tab 的菜单：直接绑定方块实体的 5 格容器与 4 值数据（酿造时间、燃料及其总量）。
 *
 * <p>Extends the brewing stand menu (bottles 0–2, ingredient 3, fuel 4, then the player
 * inventory), so the checks that look for a brewing menu match it, under its own menu type so
 * the client opens {@code WorkstationBrewingScreen}.
 */
public class WorkstationBrewingMenu extends BrewingStandMenu {

    private final ContainerData brewingData;

    /** 客户端构造器：占位容器与数据，由服务端同步。 */
    public WorkstationBrewingMenu(int containerId, Inventory inv) {
        this(containerId, inv, new SimpleContainer(5), new SimpleContainerData(4));
    }

    public WorkstationBrewingMenu(int containerId, Inventory inv, Container container, ContainerData data) {
        super(containerId, inv, container, data);
        this.brewingData = data;
    }

    @Override
    public MenuType<?> getType() {
        return ModMenuTypes.WORKSTATION_BREWING;
    }

    /** 剩余酿造时间（400 递减，0 = 空闲）。 */
    public int getBrewTime() {
        return brewingData.get(0);
    }

    /** 剩余燃料（0–20）。 */
    public int getFuel() {
        return brewingData.get(1);
    }
}
