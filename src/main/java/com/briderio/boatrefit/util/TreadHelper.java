/*
 * Answers, for a boat, whether its refit slots hold particular items: amphibious treads or glass
 * in all four side corners, elytra in all four corners, or a non-block item in the front slot.
 * Each public check first returns false for a null boat or level, then branches on the logical
 * side. The server side reads the boat's inventory capability and takes item 0 of each direction's
 * inventory, while the client side reads ClientBoatCache by entity id and the direction's ordinal.
 * The four-corner checks short-circuit, so the first missing or wrong item ends the test with
 * false.
 */
package com.briderio.boatrefit.util;

import com.briderio.boatrefit.capability.BoatDirection;
import com.briderio.boatrefit.capability.BoatInventoryCapability;
import com.briderio.boatrefit.capability.IBoatInventory;
import com.briderio.boatrefit.client.ClientBoatCache;
import com.briderio.boatrefit.init.ModItems;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class TreadHelper {

    /**
     * The private constructor keeps this static-only holder from being instantiated.
     */
    private TreadHelper() {
    }

    /**
     * 检查船是否安装全部 4 个两栖铁轨
     */
    public static boolean hasAllTreads(AbstractBoat boat) {
        if (boat == null || boat.level() == null) return false;

        // The client side looks items up in the cache by entity id, while the server side reads
        // the capability attached to the boat.
        if (boat.level().isClientSide()) {
            return checkClient(boat);
        } else {
            return checkServer(boat);
        }
    }

    private static boolean checkServer(AbstractBoat boat) {
        IBoatInventory cap = BoatInventoryCapability.BOAT_INVENTORY.getCapability(boat, null);
        // A boat without the capability counts as having no treads.
        if (cap == null) return false;

        return isTread(cap, BoatDirection.LEFT_FRONT) &&
               isTread(cap, BoatDirection.LEFT_BACK) &&
               isTread(cap, BoatDirection.RIGHT_FRONT) &&
               isTread(cap, BoatDirection.RIGHT_BACK);
    }

    private static boolean isTread(IBoatInventory cap, BoatDirection dir) {
        ItemStack stack = cap.getInventory(dir).getItem(0);
        // An empty stack yields false before the item type is even tested.
        return !stack.isEmpty() && stack.is(ModItems.AMPHIBIOUS_TREAD);
    }

    private static boolean checkClient(AbstractBoat boat) {
        int id = boat.getId();
        return isTreadStack(ClientBoatCache.getItem(id, BoatDirection.LEFT_FRONT.ordinal())) &&
               isTreadStack(ClientBoatCache.getItem(id, BoatDirection.LEFT_BACK.ordinal())) &&
               isTreadStack(ClientBoatCache.getItem(id, BoatDirection.RIGHT_FRONT.ordinal())) &&
               isTreadStack(ClientBoatCache.getItem(id, BoatDirection.RIGHT_BACK.ordinal()));
    }

    private static boolean isTreadStack(ItemStack stack) {
        // Results from the client cache are null-checked before the item is tested.
        return stack != null && !stack.isEmpty() && stack.is(ModItems.AMPHIBIOUS_TREAD);
    }

    private static boolean isGlassStack(ItemStack stack) {
        if (stack == null || stack.isEmpty() || !(stack.getItem() instanceof BlockItem blockItem)) return false;
        // Matching uses only the block's registry path, so the namespace is ignored. For example,
        // "red_stained_glass_pane" passes through the last suffix test, while "tinted_glass" fails
        // all four tests.
        String name = BuiltInRegistries.BLOCK.getKey(blockItem.getBlock()).getPath();
        return name.equals("glass") || name.endsWith("_stained_glass")
                || name.equals("glass_pane") || name.endsWith("_stained_glass_pane");
    }

    public static boolean hasAllGlass(AbstractBoat boat) {
        if (boat == null || boat.level() == null) return false;
        if (boat.level().isClientSide()) return checkGlassClient(boat);
        return checkGlassServer(boat);
    }

    private static boolean checkGlassServer(AbstractBoat boat) {
        IBoatInventory cap = BoatInventoryCapability.BOAT_INVENTORY.getCapability(boat, null);
        // A boat without the capability counts as having no glass.
        if (cap == null) return false;
        return isGlassStack(cap.getInventory(BoatDirection.LEFT_FRONT).getItem(0)) &&
               isGlassStack(cap.getInventory(BoatDirection.LEFT_BACK).getItem(0)) &&
               isGlassStack(cap.getInventory(BoatDirection.RIGHT_FRONT).getItem(0)) &&
               isGlassStack(cap.getInventory(BoatDirection.RIGHT_BACK).getItem(0));
    }

    private static boolean checkGlassClient(AbstractBoat boat) {
        int id = boat.getId();
        return isGlassStack(ClientBoatCache.getItem(id, BoatDirection.LEFT_FRONT.ordinal())) &&
               isGlassStack(ClientBoatCache.getItem(id, BoatDirection.LEFT_BACK.ordinal())) &&
               isGlassStack(ClientBoatCache.getItem(id, BoatDirection.RIGHT_FRONT.ordinal())) &&
               isGlassStack(ClientBoatCache.getItem(id, BoatDirection.RIGHT_BACK.ordinal()));
    }

    /**
     * 检查船舰前方是否安装了武器，不是方块则视为武器
     */
    public static boolean hasBowWeapon(AbstractBoat boat) {
        if (boat == null || boat.level() == null) return false;
        ItemStack front;
        if (boat.level().isClientSide()) {
            front = ClientBoatCache.getItem(boat.getId(), BoatDirection.FRONT.ordinal());
        } else {
            IBoatInventory cap = BoatInventoryCapability.BOAT_INVENTORY.getCapability(boat, null);
            // Without the capability the front slot is treated as empty, so the method returns
            // false.
            front = cap != null ? cap.getInventory(BoatDirection.FRONT).getItem(0) : ItemStack.EMPTY;
        }
        if (front == null || front.isEmpty()) return false;
        // Any non-empty item that is not a BlockItem counts as a weapon, so a bow or even a stick
        // passes, while a block item fails.
        return !(front.getItem() instanceof BlockItem);
    }

    /**
     * 检查船是否安装全部 4 片鞘翅
     */
    public static boolean hasAllElytra(AbstractBoat boat) {
        if (boat == null || boat.level() == null) return false;
        // The corner order does not change the result, because the loop returns false at the first
        // corner that does not hold an elytra.
        BoatDirection[] sides = { BoatDirection.LEFT_FRONT, BoatDirection.LEFT_BACK,
                                   BoatDirection.RIGHT_FRONT, BoatDirection.RIGHT_BACK };
        for (BoatDirection dir : sides) {
            ItemStack stack;
            if (boat.level().isClientSide()) {
                stack = ClientBoatCache.getItem(boat.getId(), dir.ordinal());
            } else {
                // On the server side the capability is looked up again for each corner.
                IBoatInventory cap = BoatInventoryCapability.BOAT_INVENTORY.getCapability(boat, null);
                stack = cap != null ? cap.getInventory(dir).getItem(0) : ItemStack.EMPTY;
            }
            if (stack == null || stack.isEmpty() || !stack.is(Items.ELYTRA)) return false;
        }
        return true;
    }
}
