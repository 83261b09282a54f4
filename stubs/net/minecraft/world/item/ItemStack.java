// Stand-in for Minecraft's ItemStack: a counted stack of an item with its data components.
package net.minecraft.world.item;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.UnaryOperator;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.component.PatchedDataComponentMap;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.RegistryOps;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.enchantment.Repairable;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * An item, a count and the stack's components (the item's defaults plus this stack's changes).
 * A stack with no item, the air item or a count of zero or less is empty.
 */
public final class ItemStack {

    /** The shared empty stack; never changes. */
    public static final ItemStack EMPTY = new ItemStack();

    /** Saves a stack as map entries: {@code id}, {@code count} and its changed {@code components}. */
    public static final MapCodec<ItemStack> MAP_CODEC = new MapCodec<>() {
        @Override
        public <T> DataResult<ItemStack> decode(DynamicOps<T> ops, Map<String, T> input) {
            return ItemStack.decode(ops, input, registriesOf(ops));
        }

        @Override
        public <T> DataResult<Map<String, T>> encode(ItemStack stack, DynamicOps<T> ops, Map<String, T> output) {
            if (stack.isEmpty()) return DataResult.error(() -> "Empty ItemStack cannot be encoded");
            output.putAll(ItemStack.encode(stack, ops, registriesOf(ops)));
            return DataResult.success(output);
        }
    };

    public static final Codec<ItemStack> CODEC = MAP_CODEC.codec();

    /**
     * Sends a stack that may be empty: a count (0 for empty), then the item id and the changed
     * components as NBT.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> OPTIONAL_STREAM_CODEC = StreamCodec.of(
            (buf, stack) -> {
                if (stack.isEmpty()) {
                    buf.writeVarInt(0);
                    return;
                }
                // Unlike Minecraft, which sends the item as a registry id and the component patch
                // in its own binary format, this stub writes the count and then one NBT compound
                // in the map form; the reader below reads back that same layout.
                buf.writeVarInt(stack.getCount());
                Map<String, Tag> entries = encode(stack, NbtOps.INSTANCE, buf.registryAccess());
                CompoundTag tag = new CompoundTag();
                entries.forEach(tag::put);
                buf.writeNbt(tag);
            },
            buf -> {
                int count = buf.readVarInt();
                if (count <= 0) return EMPTY;
                CompoundTag tag = buf.readNbt();
                if (tag == null) return EMPTY;
                Map<String, Tag> entries = new LinkedHashMap<>();
                for (String key : tag.keySet()) {
                    entries.put(key, tag.get(key));
                }
                ItemStack stack = decode(NbtOps.INSTANCE, entries, buf.registryAccess()).result().orElse(EMPTY);
                if (!stack.isEmpty()) stack.setCount(count);
                return stack;
            });

    @Nullable
    private final Item item;
    private final PatchedDataComponentMap components;
    private int count;

    private ItemStack() {
        this.item = null;
        this.components = new PatchedDataComponentMap(DataComponentMap.EMPTY);
        this.count = 0;
    }

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this(item, count, new PatchedDataComponentMap(item.components()));
    }

    /** A stack of the item that places {@code block}. */
    public ItemStack(Block block) {
        this(Item.byBlock(block), 1);
    }

    public ItemStack(Block block, int count) {
        this(Item.byBlock(block), count);
    }

    private ItemStack(Item item, int count, PatchedDataComponentMap components) {
        this.item = item;
        this.count = count;
        this.components = components;
    }

    // ---- item and count ----

    public boolean isEmpty() {
        return this == EMPTY || item == null || item == Items.AIR || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public Holder<Item> getItemHolder() {
        return getItem().builtInRegistryHolder();
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    public boolean is(Holder<Item> holder) {
        return getItem() == holder.value();
    }

    /** Whether the item is in the tag (tag contents are host data on {@link BuiltInRegistries#ITEM}). */
    public boolean is(TagKey<Item> tag) {
        Item it = getItem();
        if (BuiltInRegistries.ITEM.getKey(it) == null) return false;
        return it.builtInRegistryHolder().is(tag);
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        if (this == EMPTY) return;
        this.count = count;
    }

    public void grow(int amount) {
        setCount(this.count + amount);
    }

    public void shrink(int amount) {
        grow(-amount);
    }

    /** Takes up to {@code amount} off this stack into a new stack. */
    public ItemStack split(int amount) {
        int taken = Math.min(amount, getCount());
        ItemStack out = copyWithCount(taken);
        shrink(taken);
        return out;
    }

    public ItemStack copy() {
        if (isEmpty()) return EMPTY;
        return new ItemStack(item, count, components.copy());
    }

    public ItemStack copyWithCount(int newCount) {
        if (isEmpty()) return EMPTY;
        ItemStack out = copy();
        out.setCount(newCount);
        return out;
    }

    /** A copy turned into another item, keeping this stack's component changes. */
    public ItemStack transmuteCopy(Item newItem) {
        return transmuteCopy(newItem, getCount());
    }

    public ItemStack transmuteCopy(Item newItem, int newCount) {
        if (isEmpty()) return EMPTY;
        return new ItemStack(newItem, newCount, components.withPrototype(newItem.components()));
    }

    public int getMaxStackSize() {
        return getOrDefault(DataComponents.MAX_STACK_SIZE, 1);
    }

    public boolean isStackable() {
        return getMaxStackSize() > 1 && (!isDamageableItem() || !isDamaged());
    }

    /** Whether the level's enabled features allow this item (the stand-in has no feature-gated items). */
    public boolean isItemEnabled(FeatureFlagSet enabledFeatures) {
        // The flag set is ignored here, whereas Minecraft returns false when the item needs a
        // feature the set lacks.
        return true;
    }

    // ---- components ----

    public DataComponentMap getComponents() {
        return isEmpty() ? DataComponentMap.EMPTY : components;
    }

    @Nullable
    public <T> T get(DataComponentType<? extends T> type) {
        return getComponents().get(type);
    }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T defaultValue) {
        return getComponents().getOrDefault(type, defaultValue);
    }

    public boolean has(DataComponentType<?> type) {
        return getComponents().has(type);
    }

    /** Sets a component; a null value removes it. Returns the previous value. */
    @Nullable
    public <T> T set(DataComponentType<T> type, @Nullable T value) {
        if (this == EMPTY) return null;
        return components.set(type, value);
    }

    @Nullable
    public <T> T remove(DataComponentType<? extends T> type) {
        if (this == EMPTY) return null;
        return components.remove(type);
    }

    /** Replaces a component with {@code updater} applied to its current value (or {@code defaultValue}). */
    @Nullable
    public <T> T update(DataComponentType<T> type, T defaultValue, UnaryOperator<T> updater) {
        return set(type, updater.apply(getOrDefault(type, defaultValue)));
    }

    // ---- names and tooltips ----

    /** The custom name if set, otherwise the item's name. */
    public Component getHoverName() {
        Component custom = get(DataComponents.CUSTOM_NAME);
        return custom != null ? custom : getItem().getName(this);
    }

    /** The tooltip: the name, then the lines the item adds ({@link Item#appendHoverText}). */
    public List<Component> getTooltipLines(Item.TooltipContext context, @Nullable Player player, TooltipFlag flag) {
        List<Component> lines = new ArrayList<>();
        lines.add(getHoverName());
        if (isEmpty()) return lines;
        // Minecraft's tooltip also adds component lines, such as enchantments, attribute modifiers
        // and, for advanced tooltips, durability; this stub adds only the item's own lines and,
        // for advanced tooltips, the id.
        getItem().appendHoverText(this, context, TooltipDisplay.DEFAULT, lines::add, flag);
        if (flag.isAdvanced()) {
            Identifier id = BuiltInRegistries.ITEM.getKey(getItem());
            if (id != null) lines.add(Component.literal(id.toString()));
        }
        return lines;
    }

    // ---- durability ----

    public boolean isDamageableItem() {
        // Minecraft also treats a stack with the unbreakable component as not damageable; this
        // stub ignores that component, so such a stack still wears.
        return has(DataComponents.MAX_DAMAGE) && has(DataComponents.DAMAGE);
    }

    public boolean isDamaged() {
        return isDamageableItem() && getDamageValue() > 0;
    }

    public int getDamageValue() {
        return Mth.clamp(getOrDefault(DataComponents.DAMAGE, 0), 0, getMaxDamage());
    }

    public void setDamageValue(int damage) {
        set(DataComponents.DAMAGE, Mth.clamp(damage, 0, getMaxDamage()));
    }

    public int getMaxDamage() {
        return getOrDefault(DataComponents.MAX_DAMAGE, 0);
    }

    /**
     * Wears the stack by {@code amount}; when it breaks, one item is used up and {@code onBreak}
     * gets the item. A player with infinite materials wears nothing.
     */
    public void hurtAndBreak(int amount, ServerLevel level, @Nullable ServerPlayer player, Consumer<Item> onBreak) {
        if (!isDamageableItem() || amount <= 0) return;
        if (player != null && player.hasInfiniteMaterials()) return;
        // The amount is used as given; in Minecraft, enchantments such as Unbreaking can lower it
        // first.
        int newDamage = getDamageValue() + amount;
        if (newDamage >= getMaxDamage()) {
            Item broken = getItem();
            shrink(1);
            setDamageValue(0);
            onBreak.accept(broken);
        } else {
            setDamageValue(newDamage);
        }
    }

    /** Whether {@code repair} mends this stack in an anvil (the item's repairable component). */
    public boolean isValidRepairItem(ItemStack repair) {
        Repairable repairable = get(DataComponents.REPAIRABLE);
        return repairable != null && repairable.isValidRepairItem(repair);
    }

    /** Whether this stack, as a tool, makes {@code state} drop its loot (the tool component). */
    public boolean isCorrectToolForDrops(BlockState state) {
        Tool tool = get(DataComponents.TOOL);
        return tool != null && tool.isCorrectForDrops(state);
    }

    // ---- comparisons ----

    public static boolean isSameItem(ItemStack a, ItemStack b) {
        return a.is(b.getItem());
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        if (!a.is(b.getItem())) return false;
        if (a.isEmpty() && b.isEmpty()) return true;
        return a.components.equals(b.components);
    }

    public static boolean matches(ItemStack a, ItemStack b) {
        if (a == b) return true;
        return a.getCount() == b.getCount() && isSameItemSameComponents(a, b);
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem();
    }

    // ---- serialization ----

    @Nullable
    private static HolderLookup.Provider registriesOf(DynamicOps<?> ops) {
        return ops instanceof RegistryOps<?> registryOps ? registryOps.lookupProvider() : null;
    }

    private static <T> Map<String, T> encode(ItemStack stack, DynamicOps<T> ops, @Nullable HolderLookup.Provider registries) {
        Map<String, T> out = new LinkedHashMap<>();
        out.put("id", ops.createString(String.valueOf(BuiltInRegistries.ITEM.getKey(stack.getItem()))));
        out.put("count", ops.createInt(stack.getCount()));
        Map<String, T> comps = new LinkedHashMap<>();
        for (Map.Entry<DataComponentType<?>, Object> e : stack.components.addedValues().entrySet()) {
            T value = encodeValue(e.getKey(), e.getValue(), ops, registries);
            if (value != null) comps.put(e.getKey().id(), value);
        }
        for (DataComponentType<?> removed : stack.components.removedTypes()) {
            if (removed.isPersistent()) comps.put("!" + removed.id(), ops.createMap(Map.of()));
        }
        if (!comps.isEmpty()) out.put("components", ops.createMap(comps));
        return out;
    }

    @SuppressWarnings("unchecked")
    @Nullable
    private static <T, V> T encodeValue(DataComponentType<V> type, Object value, DynamicOps<T> ops,
                                        @Nullable HolderLookup.Provider registries) {
        DataComponentType.ValueCodec<V> codec = type.codec();
        return codec == null ? null : codec.encode(ops, (V) value, registries);
    }

    private static <T> DataResult<ItemStack> decode(DynamicOps<T> ops, Map<String, T> input,
                                                    @Nullable HolderLookup.Provider registries) {
        T idValue = input.get("id");
        if (idValue == null) return DataResult.error(() -> "No key id in map");
        Optional<String> id = ops.getStringValue(idValue).result();
        if (id.isEmpty()) return DataResult.error(() -> "Item id is not a string");
        Optional<Holder.Reference<Item>> holder = BuiltInRegistries.ITEM.get(Identifier.parse(id.get()));
        if (holder.isEmpty()) return DataResult.error(() -> "Unknown item " + id.get());
        int count = 1;
        T countValue = input.get("count");
        if (countValue != null) {
            count = ops.getNumberValue(countValue).result().map(Number::intValue).orElse(1);
        }
        ItemStack stack = new ItemStack(holder.get().value(), count);
        T compsValue = input.get("components");
        if (compsValue != null) {
            Map<String, T> comps = ops.getMap(compsValue).result().orElse(Map.of());
            for (Map.Entry<String, T> e : comps.entrySet()) {
                String key = e.getKey();
                if (key.startsWith("!")) {
                    DataComponentType<?> type = DataComponentType.byId(key.substring(1));
                    if (type != null) stack.remove(type);
                    continue;
                }
                DataComponentType<?> type = DataComponentType.byId(key);
                if (type != null) decodeInto(stack, type, ops, e.getValue(), registries);
            }
        }
        return DataResult.success(stack);
    }

    private static <T, V> void decodeInto(ItemStack stack, DataComponentType<V> type, DynamicOps<T> ops, T value,
                                          @Nullable HolderLookup.Provider registries) {
        DataComponentType.ValueCodec<V> codec = type.codec();
        if (codec == null) return;
        V decoded = codec.decode(ops, value, registries);
        if (decoded != null) stack.set(type, decoded);
    }
}
