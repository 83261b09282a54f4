// Stand-in for Minecraft's BuiltInRegistries: the registries of code-defined content (items, blocks, ...).
package net.minecraft.core.registries;

import com.mojang.logging.LogUtils;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.material.Fluid;

/**
 * The built-in registries. The vanilla content classes (Items, Blocks, SoundEvents, ...) register
 * into them when they load; the first lookup in any of them loads those classes (see
 * {@link #bootStrap()}), so vanilla ids resolve without anyone touching the classes first.
 */
public final class BuiltInRegistries {

    /** Classes whose loading registers vanilla content; missing ones are skipped. */
    private static final String[] CONTENT_CLASSES = {
            "net.minecraft.sounds.SoundEvents",
            "net.minecraft.core.particles.ParticleTypes",
            "net.minecraft.world.level.material.Fluids",
            "net.minecraft.world.level.block.Blocks",
            "net.minecraft.world.item.Items",
            "net.minecraft.world.item.alchemy.Potions",
            "net.minecraft.world.entity.EntityType",
            "net.minecraft.world.entity.EntityTypes",
            "net.minecraft.world.level.block.entity.BlockEntityType",
            "net.minecraft.world.inventory.MenuType",
    };

    private static volatile boolean bootStrapped;

    /** The registry of all built-in registries, keyed by registry id. */
    public static final Registry<Registry<?>> REGISTRY =
            new MappedRegistry<>(ResourceKey.createRegistryKey(ResourceKey.ROOT_REGISTRY_NAME));

    public static final Registry<SoundEvent> SOUND_EVENT = create(Registries.SOUND_EVENT);
    public static final Registry<Fluid> FLUID = create(Registries.FLUID);
    public static final Registry<Block> BLOCK = create(Registries.BLOCK);
    public static final Registry<Item> ITEM = create(Registries.ITEM);
    public static final Registry<Potion> POTION = create(Registries.POTION);
    public static final Registry<EntityType<?>> ENTITY_TYPE = create(Registries.ENTITY_TYPE);
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = create(Registries.BLOCK_ENTITY_TYPE);
    public static final Registry<ParticleType<?>> PARTICLE_TYPE = create(Registries.PARTICLE_TYPE);
    public static final Registry<MenuType<?>> MENU = create(Registries.MENU);
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = create(Registries.CREATIVE_MODE_TAB);

    private BuiltInRegistries() {
    }

    private static <T> Registry<T> create(ResourceKey<Registry<T>> key) {
        MappedRegistry<T> registry = new MappedRegistry<>(key, BuiltInRegistries::bootStrap);
        Registry.register(REGISTRY, key.identifier(), registry);
        return registry;
    }

    /** Loads the vanilla content classes once, so that their entries are registered. */
    public static void bootStrap() {
        if (bootStrapped) return;
        bootStrapped = true;
        ClassLoader loader = BuiltInRegistries.class.getClassLoader();
        for (String name : CONTENT_CLASSES) {
            try {
                Class.forName(name, true, loader);
            } catch (ClassNotFoundException e) {
                // Not part of this stand-in.
            } catch (LinkageError e) {
                LogUtils.getLogger().warn("Loading {} failed", name, e);
            }
        }
    }
}
