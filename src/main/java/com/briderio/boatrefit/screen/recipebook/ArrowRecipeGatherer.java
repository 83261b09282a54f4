/*
 * Builds the full arrow group list from the client recipe book and the potion registry. Each
 * visible recipe whose first resolved result is an arrow other than a tipped arrow becomes its own
 * single-entry group, with its result rescaled through BonusResultRecipe. Each registered potion
 * except four base ones then gets a virtual tipped-arrow group whose id comes from a running
 * index. Recipe groups come first, then potion groups in registry order.
 */
package com.briderio.boatrefit.screen.recipebook;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.client.ClientRecipeBook;
import net.minecraft.client.gui.screens.recipebook.RecipeCollection;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.ItemTags;
import net.minecraft.util.context.ContextMap;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.crafting.display.RecipeDisplay;
import net.minecraft.world.item.crafting.display.RecipeDisplayEntry;
import net.minecraft.world.item.crafting.display.RecipeDisplayId;
import net.minecraft.world.item.crafting.display.SlotDisplayContext;
import net.minecraft.world.level.Level;

/**
 * 枚举可见配方并构建箭分组供配方书面板显示。
 */
public final class ArrowRecipeGatherer {
    /** 无效果的基础药水，不生成药箭。 */
    private static final Set<Identifier> EXCLUDED_POTIONS = Set.of(Identifier.withDefaultNamespace("water"), Identifier.withDefaultNamespace("mundane"), Identifier.withDefaultNamespace("thick"), Identifier.withDefaultNamespace("awkward"));

    private ArrowRecipeGatherer() {
    }

    /**
     * 收集箭分组：
     * <ul>
     * <li>结果为箭（药箭除外）的可见原版配方，结果经缩放后各成一组；</li>
     * <li>每种药水（排除项除外）一个虚拟药箭配方。</li>
     * </ul>
     * @return 面板的箭分组
     */
    public static List<ArrowRecipeCollection> gather(Level level, ClientRecipeBook recipeBook) {
        // One context resolves both the result check and the rescaling below.
        ContextMap context = SlotDisplayContext.fromLevel(level);
        List<ArrowRecipeCollection> arrows = new ArrayList<>();

        // 1. 遍历配方书中的可见配方
        for (RecipeCollection collection : recipeBook.getCollections()) {
            for (RecipeDisplayEntry entry : collection.getRecipes()) {
                // Only the first resolved stack of the result is tested.
                ItemStack result = entry.display().result().resolveForFirstStack(context);

                // 只要结果为箭且不是药箭的配方
                if (result.isEmpty() || !result.is(ItemTags.ARROWS) || result.is(Items.TIPPED_ARROW)) {
                    continue;
                }

                // 缩放结果显示
                RecipeDisplay scaled = BonusResultRecipe.scaleResult(entry.display(), context);
                // Id, group, category and requirements are kept, so placing by id still targets
                // the real recipe; only the display changes.
                RecipeDisplayEntry scaledEntry = new RecipeDisplayEntry(entry.id(), scaled, entry.group(), entry.category(), entry.craftingRequirements());
                arrows.add(new ArrowRecipeCollection(List.of(scaledEntry), null));
            }
        }

        // 2. 每种药水一条虚拟药箭配方，id 由 VirtualTippedArrowRecipe#displayId(index) 分配
        int i = 0;
        for (Holder.Reference<Potion> potion : BuiltInRegistries.POTION.listElements().toList()) {
            // Matched by registry identifier against the four default-namespace base potions.
            if (EXCLUDED_POTIONS.contains(potion.key().identifier())) {
                continue;
            }
            VirtualTippedArrowRecipe vr = new VirtualTippedArrowRecipe(potion);
            RecipeDisplayId id = vr.displayId(i++);
            arrows.add(new ArrowRecipeCollection(List.of(vr.buildEntry(id)), vr));
        }
        return arrows;
    }
}
