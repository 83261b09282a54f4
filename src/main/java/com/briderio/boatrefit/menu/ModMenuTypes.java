/*
 * Registers the mod's four menu types in the built-in menu registry under the boat_refit
 * namespace. The registrations run as static field initialisers, so they happen when the class is
 * first loaded. Three use Fabric's ExtendedMenuType, which sends a data record to the client when
 * the menu opens and passes it to the client-side constructor. The brewing menu uses a plain
 * MenuType with no opening data, and the two records define the opening data and its byte layout.
 */
package com.briderio.boatrefit.menu;

import net.fabricmc.fabric.api.menu.v1.ExtendedMenuType;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Unit;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

/**
 * 船只换装相关的菜单类型注册。
 */
public class ModMenuTypes {

    /** 船只换装 GUI。 */
    public static final MenuType<BoatRefitMenu> BOAT_REFIT_MENU = register("boat_refit",
        new ExtendedMenuType<>(
            (id, inventory, data) -> new BoatRefitMenu(id, inventory, data),
            BoatRefitData.STREAM_CODEC
        )
    );

    /** 船只单槽 GUI。 */
    public static final MenuType<BoatSlotMenu> BOAT_SLOT_MENU = register("boat_slot",
        new ExtendedMenuType<>(
            (id, inv, data) -> new BoatSlotMenu(id, inv, data),
            BoatSlotData.STREAM_CODEC
        )
    );

    /** 工作台制作 GUI，无需额外打开数据。 */
    public static final MenuType<WorkstationFletchingMenu> WORKSTATION_FLETCHING =
        register("workstation_fletching", new ExtendedMenuType<>(
            (id, inv, unused) -> new WorkstationFletchingMenu(id, inv),
            Unit.STREAM_CODEC));

    /** 工作站酿造 tab：绑定方块实体的容器与数据。 */
    public static final MenuType<WorkstationBrewingMenu> WORKSTATION_BREWING = Registry.register(
        BuiltInRegistries.MENU,
        Identifier.fromNamespaceAndPath("boat_refit", "workstation_brewing"),
        new MenuType<>(WorkstationBrewingMenu::new, FeatureFlags.VANILLA_SET));

    /**
     * Registers the extended menu type and returns the same instance, so a static field can be set
     * in one expression.
     */
    private static <T extends AbstractContainerMenu, D> MenuType<T> register(
            String name, ExtendedMenuType<T, D> menuType) {
        Registry.register(
            BuiltInRegistries.MENU,
            Identifier.fromNamespaceAndPath("boat_refit", name),
            menuType
        );
        return menuType;
    }

    /**
     * Has no body; calling it loads the class, which runs the static field registrations.
     */
    public static void init() {}

    private ModMenuTypes() {}

    /** GUI 打开时传给客户端的数据：船 ID、类型 ordinal、前方发射器开关、工作台 tab。 */
    public record BoatRefitData(
        int boatId,
        int typeOrdinal,
        boolean frontDisp,
        byte wsTab
    ) {
        /**
         * The write and read orders must match: int, byte, boolean, byte.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, BoatRefitData> STREAM_CODEC =
            StreamCodec.of(
                (buf, d) -> {
                    buf.writeInt(d.boatId);
                    // typeOrdinal is sent as one byte and readByte is signed, so only values from
                    // -128 to 127 come back unchanged.
                    buf.writeByte(d.typeOrdinal);
                    buf.writeBoolean(d.frontDisp);
                    buf.writeByte(d.wsTab);
                },
                buf -> new BoatRefitData(buf.readInt(), buf.readByte(), buf.readBoolean(), buf.readByte())
            );
    }

    /** 单槽 GUI 打开时传给客户端的数据：船 ID + 槽方向 ordinal。 */
    public record BoatSlotData(int boatId, int directionOrdinal) {
        public static final StreamCodec<RegistryFriendlyByteBuf, BoatSlotData> STREAM_CODEC =
            StreamCodec.of(
                (buf, d) -> {
                    buf.writeInt(d.boatId);
                    // Both fields are sent as full ints, unlike the byte-sized fields of
                    // BoatRefitData.
                    buf.writeInt(d.directionOrdinal);
                },
                buf -> new BoatSlotData(buf.readInt(), buf.readInt())
            );
    }
}
