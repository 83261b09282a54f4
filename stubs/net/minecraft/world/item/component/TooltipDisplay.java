// Stand-in for Minecraft's TooltipDisplay component: whether a tooltip is shown and which component lines it hides.
package net.minecraft.world.item.component;

import java.util.Set;

import net.minecraft.core.component.DataComponentType;

/** Hides the whole tooltip, or only the lines of some components. */
public record TooltipDisplay(boolean hideTooltip, Set<DataComponentType<?>> hiddenComponents) {

    public static final TooltipDisplay DEFAULT = new TooltipDisplay(false, Set.of());

    /** Whether the line(s) of {@code type} are shown. */
    public boolean shows(DataComponentType<?> type) {
        return !hideTooltip && !hiddenComponents.contains(type);
    }
}
