/*
 * Holds one fixed set of x, y positions for the brewing slots and indicators. load returns the
 * single instance built at class init and reads nothing at call time.
 */
package com.briderio.boatrefit.config;

/**
 * Brewing stand slot and indicator positions within the GUI.
 */
public class BrewingSlotConfig {

    public final int fuelX, fuelY;
    public final int ingredientX, ingredientY;
    public final int potion0X, potion0Y;
    public final int potion1X, potion1Y;
    public final int potion2X, potion2Y;

    public final int progressX, progressY;
    public final int fuelBubbleX, fuelBubbleY;
    public final int fuelBarX, fuelBarY;

    public static final int CROP = 6;

    /**
     * Arguments come as x, y pairs in field order. potion0 and potion2 sit 23 either side of
     * potion1's X of 79 at Y 51, while potion1 sits at Y 58 in the same column as the ingredient
     * slot at (79, 17).
     */
    private static final BrewingSlotConfig INSTANCE = new BrewingSlotConfig(
        17, 17,         // fuel
        79, 17,         // ingredient
        56, 51,         // potion0
        79, 58,         // potion1
        102, 51,        // potion2
        97, 16,         // progress
        63, 13,         // fuelBubble
        60, 44          // fuelBar
    );

    /**
     * Private, so INSTANCE is the only object ever built; the short p0x to p2y parameters fill
     * potion0 to potion2.
     */
    private BrewingSlotConfig(int fuelX, int fuelY, int ingredientX, int ingredientY,
                               int p0x, int p0y, int p1x, int p1y, int p2x, int p2y,
                               int progressX, int progressY,
                               int fuelBubbleX, int fuelBubbleY,
                               int fuelBarX, int fuelBarY) {
        this.fuelX = fuelX; this.fuelY = fuelY;
        this.ingredientX = ingredientX; this.ingredientY = ingredientY;
        this.potion0X = p0x; this.potion0Y = p0y;
        this.potion1X = p1x; this.potion1Y = p1y;
        this.potion2X = p2x; this.potion2Y = p2y;
        this.progressX = progressX; this.progressY = progressY;
        this.fuelBubbleX = fuelBubbleX; this.fuelBubbleY = fuelBubbleY;
        this.fuelBarX = fuelBarX; this.fuelBarY = fuelBarY;
    }

    public static BrewingSlotConfig load() { return INSTANCE; }
}
