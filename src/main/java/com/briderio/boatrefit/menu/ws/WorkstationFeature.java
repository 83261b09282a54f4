package com.briderio.boatrefit.menu.ws;

import com.briderio.boatrefit.config.ScreenLayoutConfig;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * 工作台的一个功能单元：把它自己的槽位 / 状态 / 按钮动作 / 结果结算封装起来。
 */
public abstract class WorkstationFeature {

    /**
     * 工作台功能区域第一行的默认 Y。
     * <p>
     * 注意：槽位 Y 请用 {@link #panelTopY()}（从布局配置读取），不要直接用本常量。
     */
    public static final int PANEL_TOP_Y = 104;

    /** 功能区第一行 Y，从 {@link ScreenLayoutConfig} 读取。 */
    public static int panelTopY() {
        // Read on every call, so a slot's Y follows the layout config at the time that slot is
        // created.
        return ScreenLayoutConfig.get().getFuncTopY();
    }

    /** 本功能所属的标签页。 */
    protected final int tab;

    /** 本功能通过 {@link #slot} 注册的所有槽位。 */
    protected final List<Slot> ownedSlots = new ArrayList<>();

    /**
     * The tab id decides when this feature's slots are active and its clicks are handled.
     */
    protected WorkstationFeature(int tab) {
        this.tab = tab;
    }

    public int tab() {
        return tab;
    }

    /** 注册一个槽位：委托 {@link FeatureHost#placeSlot(Slot)} 并纳入本功能的槽位归属（{@link #ownsSlot}）。子类统一用此替代 host.placeSlot。 */
    protected Slot slot(FeatureHost host, Slot slot) {
        // The instance returned by placeSlot is the one recorded, since ownsSlot looks slots up
        // with contains.
        Slot placed = host.placeSlot(slot);
        ownedSlots.add(placed);
        return placed;
    }

    /** 该槽位是否归本功能所有。 */
    public boolean ownsSlot(Slot slot) {
        return ownedSlots.contains(slot);
    }

    public List<Slot> getOwnedSlots() {
        return ownedSlots;
    }

    /** 是否使用带贴图的槽位。默认否。 */
    public boolean hasTexturedSlots() {
        return false;
    }

    /** 本功能注册的槽位数。 */
    public abstract int slotCount();

    /** 注册本功能的所有槽位。 */
    public abstract void addSlots(FeatureHost host);

    /** 菜单打开时的服务端初始化钩子。默认空。 */
    public void onMenuOpenServer(FeatureHost host) {
    }

    /** 菜单关闭时的清理钩子。默认空。 */
    public void onMenuClosed(FeatureHost host) {
    }

    /** 处理本功能专属的按钮点击。返回 true 表示已处理。默认不处理。 */
    public boolean clickButton(FeatureHost host, int id) {
        return false;
    }

    /** 本功能是否拥有 {@code slot} 这个结果槽。 */
    public boolean isResultSlot(net.minecraft.world.inventory.Slot slot) {
        return false;
    }

    /** 玩家从结果槽取走产物后的结算（消耗投入等）。 */
    public void onResultTaken(FeatureHost host) {
    }

    /** 带取出物的重载；默认转到 {@link #onResultTaken(FeatureHost)}。 */
    public void onResultTaken(FeatureHost host, ItemStack taken) {
        // Features that do not need the taken stack only override the single-argument form.
        onResultTaken(host);
    }
}
