// Stand-in for Minecraft's Item: one kind of item, with its default data components and hooks.
package net.minecraft.world.item;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.item.enchantment.Repairable;
import net.minecraft.world.item.equipment.Equippable;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

import org.jetbrains.annotations.Nullable;

/**
 * An item kind. Its default components (stack size, durability, name ...) come from its
 * {@link Properties}; a stack reads them unless it overrides them. Registered items find their
 * registry holder through {@link BuiltInRegistries#ITEM}.
 */
public class Item {

    /** Block items by their block, filled as {@link BlockItem}s are created. */
    private static final Map<Block, Item> BY_BLOCK = new ConcurrentHashMap<>();

    private final DataComponentMap components;
    @Nullable
    private final Item craftingRemainingItem;
    @Nullable
    private final ResourceKey<Item> id;
    private final String descriptionId;
    @Nullable
    private Holder.Reference<Item> holder;

    public Item(Properties properties) {
        this.id = properties.id;
        this.craftingRemainingItem = properties.craftingRemainingItem;
        this.descriptionId = properties.descriptionId(this);
        DataComponentMap.Builder builder = DataComponentMap.builder();
        builder.set(DataComponents.MAX_STACK_SIZE, 64);
        builder.set(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
        builder.set(DataComponents.REPAIR_COST, 0);
        builder.set(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.EMPTY);
        builder.set(DataComponents.ITEM_NAME, Component.translatable(descriptionId));
        builder.addAll(properties.components.build());
        this.components = builder.build();
    }

    /** Records the item a block places, so a block can be turned into its item. */
    protected static void registerBlockItem(Block block, Item item) {
        BY_BLOCK.put(block, item);
    }

    /** The item that places {@code block}, or {@link Items#AIR} when there is none. */
    public static Item byBlock(Block block) {
        Item air = Items.AIR; // loads the vanilla block items first
        Item item = BY_BLOCK.get(block);
        return item != null ? item : air;
    }

    /** This item's holder in {@link BuiltInRegistries#ITEM}; the item must be registered. */
    public Holder.Reference<Item> builtInRegistryHolder() {
        Holder.Reference<Item> h = holder;
        if (h == null) {
            Identifier key = BuiltInRegistries.ITEM.getKey(this);
            if (key == null) {
                throw new IllegalStateException("Item is not registered: " + descriptionId);
            }
            h = BuiltInRegistries.ITEM.get(key)
                    .orElseThrow(() -> new IllegalStateException("Item is not registered: " + descriptionId));
            holder = h;
        }
        return h;
    }

    /** The default components every stack of this item starts with. */
    public DataComponentMap components() {
        return components;
    }

    public int getDefaultMaxStackSize() {
        return components.getOrDefault(DataComponents.MAX_STACK_SIZE, 1);
    }

    /** What stays in the grid or fuel slot when one of this item is used up (e.g. a bucket), or null. */
    @Nullable
    public ItemStackTemplate getCraftingRemainder() {
        return craftingRemainingItem == null ? null : new ItemStackTemplate(craftingRemainingItem);
    }

    /** Called when a player takes this item out of a crafting or workstation result. */
    /** Right-click with the item in hand, not aimed at a block's use. */
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    public void onCraftedBy(ItemStack stack, Player player) {
    }

    /** Adds this item's own tooltip lines; {@link ItemStack#getTooltipLines} calls it. */
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,
                                Consumer<Component> tooltipAdder, TooltipFlag flag) {
    }

    /** The name a stack of this item shows when it has no custom name. */
    public Component getName(ItemStack stack) {
        return stack.getOrDefault(DataComponents.ITEM_NAME, Component.translatable(descriptionId));
    }

    public Component getName() {
        return components.getOrDefault(DataComponents.ITEM_NAME, Component.translatable(descriptionId));
    }

    public String getDescriptionId() {
        return descriptionId;
    }

    @Override
    public String toString() {
        Identifier key = BuiltInRegistries.ITEM.getKey(this);
        return key != null ? key.toString() : (id != null ? id.identifier().toString() : descriptionId);
    }

    /** The settings an item is built from. */
    public static class Properties {
        private final DataComponentMap.Builder components = DataComponentMap.builder();
        @Nullable
        private Item craftingRemainingItem;
        @Nullable
        private ResourceKey<Item> id;
        private boolean blockDescriptionPrefix;

        public Properties() {
        }

        /** The registry key the item will be registered under (gives its description id). */
        public Properties setId(ResourceKey<Item> id) {
            this.id = id;
            return this;
        }

        /** Uses {@code block.<ns>.<path>} instead of {@code item.<ns>.<path>} as the name key. */
        public Properties useBlockDescriptionPrefix() {
            this.blockDescriptionPrefix = true;
            return this;
        }

        public Properties stacksTo(int max) {
            return component(DataComponents.MAX_STACK_SIZE, max);
        }

        /** Gives the item durability; damageable items do not stack. */
        public Properties durability(int maxDamage) {
            component(DataComponents.MAX_DAMAGE, maxDamage);
            component(DataComponents.MAX_STACK_SIZE, 1);
            return component(DataComponents.DAMAGE, 0);
        }

        public Properties craftRemainder(Item item) {
            this.craftingRemainingItem = item;
            return this;
        }

        public Properties repairable(Item... items) {
            return component(DataComponents.REPAIRABLE, new Repairable(Ingredient.of(items)));
        }

        public Properties equippable(EquipmentSlot slot) {
            return component(DataComponents.EQUIPPABLE, new Equippable(slot));
        }

        public Properties attributes(ItemAttributeModifiers modifiers) {
            return component(DataComponents.ATTRIBUTE_MODIFIERS, modifiers);
        }

        public Properties tool(Tool tool) {
            return component(DataComponents.TOOL, tool);
        }

        public <T> Properties component(DataComponentType<T> type, T value) {
            components.set(type, value);
            return this;
        }

        String descriptionId(Item item) {
            if (id == null) {
                return (blockDescriptionPrefix ? "block" : "item") + ".unregistered";
            }
            Identifier loc = id.identifier();
            return (blockDescriptionPrefix ? "block." : "item.") + loc.getNamespace() + "." + loc.getPath().replace('/', '.');
        }
    }

    /** What a tooltip is built with: the registries to resolve data against (may be absent). */
    public interface TooltipContext {

        TooltipContext EMPTY = () -> null;

        @Nullable
        HolderLookup.Provider registries();

        static TooltipContext of(@Nullable HolderLookup.Provider registries) {
            return () -> registries;
        }

        static TooltipContext of(@Nullable Level level) {
            if (level == null) return EMPTY;
            HolderLookup.Provider registries = level.registryAccess();
            return () -> registries;
        }
    }
}
