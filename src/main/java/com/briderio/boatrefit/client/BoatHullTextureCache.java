/*
 * Turns a block item into a boat hull texture. resolve returns a cached texture id for the block,
 * or calls generate, which reads the block's texture, tiles it over an image the size of the
 * vanilla hull texture and registers it as a dynamic texture. ensureHullSize reads that hull size
 * once and keeps it in shared static fields. CACHE maps each block to its texture id, and ORDER
 * keeps the blocks in insertion order so evictIfNeeded can release the oldest texture before a new
 * one is stored. A null result from resolve means the caller keeps the vanilla hull.
 */
package com.briderio.boatrefit.client;

import com.briderio.boatrefit.BoatRefit;
import com.mojang.blaze3d.platform.NativeImage;

import java.io.InputStream;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedDeque;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

/**
 * 把方块物品的贴图平铺成船体贴图。
 *
 * <p>输出图尺寸取原版船体贴图的尺寸，把方块贴图平铺填满后注册为动态贴图。结果按方块缓存；
 * 超过 {@link #MAX_ENTRIES} 份时按 {@link #ORDER} 的插入顺序淘汰最旧的贴图并释放其注册。
 */
public final class BoatHullTextureCache {

    private BoatHullTextureCache() {}

    /** 方块 → 它的船体动态贴图标识符。 */
    private static final Map<Block, Identifier> CACHE = new ConcurrentHashMap<>();

    /** 最多保留的方块贴图份数（按插入顺序淘汰最旧的）。 */
    private static final int MAX_ENTRIES = 64;

    /** 与 {@link #CACHE} 的插入顺序一致，淘汰时用于定位最旧的方块。 */
    private static final Deque<Block> ORDER = new ConcurrentLinkedDeque<>();

    /** 船体贴图平铺偏移（像素）。 */
    private static final int TILE_OFFSET_X = 1;
    private static final int TILE_OFFSET_Y = -3;
    /** 每个贴图像素占据的船体像素数：1 表示方块原始分辨率、不放大。 */
    private static final int TILE_SCALE = 1;

    /**
     * -1 means the vanilla hull size has not been read yet; generate returns null while either
     * value is still non-positive.
     */
    private static int hullWidth = -1;
    private static int hullHeight = -1;

    /**
     * 解析槽位物品：若是方块物品则返回它的船体贴图标识符（复用缓存），否则返回 null。
     * 生成贴图时抛出的异常会记日志并返回 null。
     */
    public static Identifier resolve(ItemStack stack, Identifier vanillaHullTexture) {
        // Empty stacks and non-block items return null before any cache lookup, so only block
        // items ever create textures.
        if (stack.isEmpty() || !(stack.getItem() instanceof BlockItem blockItem)) return null;
        Block block = blockItem.getBlock();
        Identifier cached = CACHE.get(block);
        if (cached != null) return cached;
        try {
            return generate(block, vanillaHullTexture);
        } catch (Exception e) {
            BoatRefit.LOGGER.warn("Boat Refit: 生成船体材质贴图失败: {}",
                    BuiltInRegistries.BLOCK.getKey(block), e);
            return null;
        }
    }

    private static Identifier generate(Block block, Identifier vanillaHullTexture) throws Exception {
        Identifier blockId = BuiltInRegistries.BLOCK.getKey(block);
        // For minecraft:oak_planks this looks up minecraft:textures/block/oak_planks.png. A block
        // whose texture file has another name finds nothing and gets null.
        Identifier textureId = blockId.withPrefix("textures/block/").withSuffix(".png");
        List<Resource> resources = Minecraft.getInstance().getResourceManager().getResourceStack(textureId);
        if (resources.isEmpty()) return null;
        ensureHullSize(vanillaHullTexture);
        if (hullWidth <= 0 || hullHeight <= 0) return null;
        NativeImage image = new NativeImage(NativeImage.Format.RGBA, hullWidth, hullHeight, false);
        try (InputStream in = resources.get(0).open(); NativeImage source = NativeImage.read(in)) {
            int tileW = source.getWidth();
            // Only the top square of a taller source is sampled, so a 16x64 source tiles as 16x16.
            int tileH = Math.min(source.getHeight(), tileW);
            if (tileW <= 0 || tileH <= 0) {
                image.close();
                return null;
            }

            // 把方块贴图按偏移与缩放平铺进船体图尺寸的输出图。
            int scale = TILE_SCALE;
            for (int y = 0; y < hullHeight; y++) {
                // floorMod keeps negative offsets inside the tile. With a 16-pixel tile, output
                // row 0 reads source row floorMod(-3, 16) = 13, and output column 0 reads source
                // column 1.
                int tileY = Math.floorMod((y + TILE_OFFSET_Y) / scale, tileH);
                for (int x = 0; x < hullWidth; x++) {
                    int tileX = Math.floorMod((x + TILE_OFFSET_X) / scale, tileW);
                    image.setPixel(x, y, source.getPixel(tileX, tileY));
                }
            }
        } catch (Exception e) {
            // The output image is native memory: freed here when the source cannot be read.
            image.close();
            throw e;
        }
        Identifier location = Identifier.fromNamespaceAndPath(
                "boat_refit", "hull_material/" + blockId.getPath());
        DynamicTexture texture = new DynamicTexture(() -> "boat_refit hull material", image);
        Minecraft.getInstance().getTextureManager().register(location, texture);
        // 登记前先按容量淘汰最旧的，保证缓存大小有界。
        evictIfNeeded();
        CACHE.put(block, location);
        ORDER.addLast(block);
        return location;
    }

    /**
     * 读取并缓存原版船体贴图的尺寸，读到有效尺寸后不再重读。若资源不存在，尺寸保持 -1。
     */
    private static void ensureHullSize(Identifier vanillaHullTexture) throws Exception {
        // Once the size is positive it is never read again. Every later call uses the size of the
        // first hull texture that existed, whatever id that call passes.
        if (hullWidth > 0 && hullHeight > 0) {
            return;
        }
        List<Resource> resources = Minecraft.getInstance().getResourceManager().getResourceStack(vanillaHullTexture);
        if (resources.isEmpty()) return;
        try (InputStream in = resources.get(0).open(); NativeImage base = NativeImage.read(in)) {
            hullWidth = base.getWidth();
            hullHeight = base.getHeight();
        }
    }

    /**
     * 若已达上限，按插入顺序淘汰最旧的贴图（从缓存取出后释放其注册）。在登记新条目前调用。
     */
    private static void evictIfNeeded() {
        while (CACHE.size() >= MAX_ENTRIES) {
            Block oldest = ORDER.pollFirst();
            // Ends the loop if ORDER runs out before CACHE drops below the limit; without this
            // check the loop would never stop.
            if (oldest == null) break;
            Identifier location = CACHE.remove(oldest);
            if (location != null) {
                // A texture is released only when its block was still mapped, so a block already
                // gone from CACHE frees nothing.
                Minecraft.getInstance().getTextureManager().release(location);
            }
        }
    }

}
