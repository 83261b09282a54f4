// Stand-in for Minecraft's DataComponents: the component kinds item stacks carry, under their vanilla ids.
package net.minecraft.core.component;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.MapPostProcessing;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.item.enchantment.Repairable;
import net.minecraft.world.item.equipment.Equippable;
import net.minecraft.world.level.block.entity.BannerPattern;
import net.minecraft.world.level.block.entity.BannerPatternLayers;
import net.minecraft.world.level.saveddata.maps.MapId;

import org.jetbrains.annotations.Nullable;

/**
 * Kinds with a codec are saved with the stack (NBT, via {@code ItemStack.MAP_CODEC}) and synced
 * (via {@code ItemStack.OPTIONAL_STREAM_CODEC}); the others are item defaults or transient marks.
 */
public final class DataComponents {

    private DataComponents() {
    }

    // ---- value codecs ----

    private static final DataComponentType.ValueCodec<Integer> INT = new DataComponentType.ValueCodec<>() {
        @Override
        public <R> R encode(DynamicOps<R> ops, Integer value, HolderLookup.Provider registries) {
            return ops.createInt(value);
        }

        @Override
        public <R> Integer decode(DynamicOps<R> ops, R input, HolderLookup.Provider registries) {
            // Accepts any number and truncates it to an int; Minecraft's codecs for these kinds
            // also check ranges, for example 1 to 99 for max stack size.
            return ops.getNumberValue(input).result().map(Number::intValue).orElse(null);
        }
    };

    private static final DataComponentType.ValueCodec<Component> TEXT = new DataComponentType.ValueCodec<>() {
        @Override
        public <R> R encode(DynamicOps<R> ops, Component value, HolderLookup.Provider registries) {
            // Writes only the plain text, so styling, translation keys and children are lost;
            // Minecraft saves the whole text component.
            return ops.createString(value.getString());
        }

        @Override
        public <R> Component decode(DynamicOps<R> ops, R input, HolderLookup.Provider registries) {
            return ops.getStringValue(input).result().map(s -> (Component) Component.literal(s)).orElse(null);
        }
    };

    private static final DataComponentType.ValueCodec<CustomData> CUSTOM = new DataComponentType.ValueCodec<>() {
        @Override
        public <R> R encode(DynamicOps<R> ops, CustomData value, HolderLookup.Provider registries) {
            return NbtOps.INSTANCE.convertTo(ops, value.copyTag());
        }

        @Override
        public <R> CustomData decode(DynamicOps<R> ops, R input, HolderLookup.Provider registries) {
            Tag tag = ops.convertTo(NbtOps.INSTANCE, input);
            return tag instanceof CompoundTag compound ? CustomData.of(compound) : null;
        }
    };

    private static final DataComponentType.ValueCodec<DyeColor> DYE_COLOR = new DataComponentType.ValueCodec<>() {
        @Override
        public <R> R encode(DynamicOps<R> ops, DyeColor value, HolderLookup.Provider registries) {
            return ops.createString(value.getSerializedName());
        }

        @Override
        public <R> DyeColor decode(DynamicOps<R> ops, R input, HolderLookup.Provider registries) {
            return ops.getStringValue(input).result().map(DyeColor::byName).orElse(null);
        }
    };

    private static final DataComponentType.ValueCodec<MapId> MAP = new DataComponentType.ValueCodec<>() {
        @Override
        public <R> R encode(DynamicOps<R> ops, MapId value, HolderLookup.Provider registries) {
            return ops.createInt(value.id());
        }

        @Override
        public <R> MapId decode(DynamicOps<R> ops, R input, HolderLookup.Provider registries) {
            return ops.getNumberValue(input).result().map(n -> new MapId(n.intValue())).orElse(null);
        }
    };

    private static final DataComponentType.ValueCodec<PotionContents> POTION = new DataComponentType.ValueCodec<>() {
        @Override
        public <R> R encode(DynamicOps<R> ops, PotionContents value, HolderLookup.Provider registries) {
            // Saves only the potion id; Minecraft's potion contents also carry a custom color,
            // custom effects and a custom name.
            Map<String, R> map = new LinkedHashMap<>();
            value.potion().ifPresent(p -> {
                Identifier id = BuiltInRegistries.POTION.getKey(p.value());
                if (id != null) map.put("potion", ops.createString(id.toString()));
            });
            return ops.createMap(map);
        }

        @Override
        public <R> PotionContents decode(DynamicOps<R> ops, R input, HolderLookup.Provider registries) {
            DataResult<Map<String, R>> map = ops.getMap(input);
            if (map.isError()) return null;
            R potion = map.getOrThrow().get("potion");
            if (potion == null) return PotionContents.EMPTY;
            Optional<String> id = ops.getStringValue(potion).result();
            if (id.isEmpty()) return null;
            Optional<? extends Holder<Potion>> holder = BuiltInRegistries.POTION.get(Identifier.parse(id.get()));
            return holder.<PotionContents>map(h -> new PotionContents(h)).orElse(null);
        }
    };

    private static final DataComponentType.ValueCodec<ItemEnchantments> ENCHANTS = new DataComponentType.ValueCodec<>() {
        @Override
        public <R> R encode(DynamicOps<R> ops, ItemEnchantments value, HolderLookup.Provider registries) {
            Map<String, R> map = new LinkedHashMap<>();
            for (Holder<Enchantment> holder : value.keySet()) {
                if (holder instanceof Holder.Reference<Enchantment> ref) {
                    map.put(ref.key().identifier().toString(), ops.createInt(value.getLevel(holder)));
                }
            }
            return ops.createMap(map);
        }

        @Override
        public <R> ItemEnchantments decode(DynamicOps<R> ops, R input, HolderLookup.Provider registries) {
            DataResult<Map<String, R>> map = ops.getMap(input);
            if (map.isError()) return null;
            ItemEnchantments.Mutable out = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
            // Without registries this gives empty enchantments, where Minecraft's registry-based
            // codec fails.
            if (registries == null) return out.toImmutable();
            for (Map.Entry<String, R> e : map.getOrThrow().entrySet()) {
                int level = ops.getNumberValue(e.getValue()).result().map(Number::intValue).orElse(0);
                ResourceKey<Enchantment> key = ResourceKey.create(Registries.ENCHANTMENT, Identifier.parse(e.getKey()));
                // Unknown enchantment ids are dropped silently and an unreadable level becomes 0;
                // Minecraft reports an error for an unknown id.
                registries.lookupOrThrow(Registries.ENCHANTMENT).get(key).ifPresent(h -> out.set(h, level));
            }
            return out.toImmutable();
        }
    };

    private static final DataComponentType.ValueCodec<BannerPatternLayers> BANNER = new DataComponentType.ValueCodec<>() {
        @Override
        public <R> R encode(DynamicOps<R> ops, BannerPatternLayers value, HolderLookup.Provider registries) {
            List<R> list = new ArrayList<>();
            for (BannerPatternLayers.Layer layer : value.layers()) {
                // Layers whose pattern is not a registered reference are skipped; Minecraft's
                // codec can write such a pattern inline.
                if (layer.pattern() instanceof Holder.Reference<BannerPattern> ref) {
                    Map<String, R> entry = new LinkedHashMap<>();
                    entry.put("pattern", ops.createString(ref.key().identifier().toString()));
                    entry.put("color", ops.createString(layer.color().getSerializedName()));
                    list.add(ops.createMap(entry));
                }
            }
            return ops.createList(list.stream());
        }

        @Override
        public <R> BannerPatternLayers decode(DynamicOps<R> ops, R input, HolderLookup.Provider registries) {
            DataResult<Stream<R>> stream = ops.getStream(input);
            if (stream.isError()) return null;
            BannerPatternLayers.Builder builder = new BannerPatternLayers.Builder();
            if (registries == null) return builder.build();
            for (R element : stream.getOrThrow().toList()) {
                Map<String, R> entry = ops.getMap(element).result().orElse(Map.of());
                String pattern = entry.containsKey("pattern")
                        ? ops.getStringValue(entry.get("pattern")).result().orElse(null) : null;
                DyeColor color = entry.containsKey("color")
                        ? ops.getStringValue(entry.get("color")).result().map(DyeColor::byName).orElse(null) : null;
                // Entries without a readable pattern or color, or naming an unknown pattern, are
                // skipped rather than failing the decode as in Minecraft.
                if (pattern == null || color == null) continue;
                ResourceKey<BannerPattern> key = ResourceKey.create(Registries.BANNER_PATTERN, Identifier.parse(pattern));
                registries.lookupOrThrow(Registries.BANNER_PATTERN).get(key).ifPresent(h -> builder.add(h, color));
            }
            return builder.build();
        }
    };

    // ---- component kinds ----

    public static final DataComponentType<CustomData> CUSTOM_DATA = create("custom_data", CUSTOM);
    public static final DataComponentType<Integer> MAX_STACK_SIZE = create("max_stack_size", INT);
    public static final DataComponentType<Integer> MAX_DAMAGE = create("max_damage", INT);
    public static final DataComponentType<Integer> DAMAGE = create("damage", INT);
    public static final DataComponentType<Component> CUSTOM_NAME = create("custom_name", TEXT);
    public static final DataComponentType<Component> ITEM_NAME = create("item_name", TEXT);
    public static final DataComponentType<ItemEnchantments> ENCHANTMENTS = create("enchantments", ENCHANTS);
    /**
     * Has no codec here, so it is neither saved nor synced; Minecraft saves attribute modifiers,
     * as it does tool, repairable and equippable.
     */
    public static final DataComponentType<ItemAttributeModifiers> ATTRIBUTE_MODIFIERS = create("attribute_modifiers", null);
    public static final DataComponentType<Tool> TOOL = create("tool", null);
    public static final DataComponentType<Repairable> REPAIRABLE = create("repairable", null);
    public static final DataComponentType<Equippable> EQUIPPABLE = create("equippable", null);
    public static final DataComponentType<Integer> REPAIR_COST = create("repair_cost", INT);
    public static final DataComponentType<ItemEnchantments> STORED_ENCHANTMENTS = create("stored_enchantments", ENCHANTS);
    public static final DataComponentType<DyeColor> DYE = create("dye", DYE_COLOR);
    public static final DataComponentType<MapId> MAP_ID = create("map_id", MAP);
    public static final DataComponentType<MapPostProcessing> MAP_POST_PROCESSING = create("map_post_processing", null);
    public static final DataComponentType<PotionContents> POTION_CONTENTS = create("potion_contents", POTION);
    public static final DataComponentType<BannerPatternLayers> BANNER_PATTERNS = create("banner_patterns", BANNER);
    public static final DataComponentType<HolderSet<BannerPattern>> PROVIDES_BANNER_PATTERNS =
            create("provides_banner_patterns", null);
    /** Marks an item a brewing stand burns as fuel. */
    public static final DataComponentType<Boolean> BREWING_FUEL = create("brewing_fuel", null);
    public static final DataComponentType<Holder<BlockTransformer>> BLOCK_TRANSFORMER = create("block_transformer", null);

    private static <T> DataComponentType<T> create(String path, @Nullable DataComponentType.ValueCodec<T> codec) {
        return DataComponentType.create("minecraft:" + path, codec);
    }
}
