// Stand-in for Minecraft's TooltipFlag: whether tooltips show the advanced (F3+H) details.
package net.minecraft.world.item;

/** Normal or advanced tooltips. */
public interface TooltipFlag {

    TooltipFlag NORMAL = () -> false;
    TooltipFlag ADVANCED = () -> true;

    boolean isAdvanced();
}
