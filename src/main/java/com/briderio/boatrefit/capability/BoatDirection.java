package com.briderio.boatrefit.capability;

/**
 * 船的七个改装栏位。
 *
 * <p>The order is part of the protocol: sync payloads, the client cache, the menu rows and the
 * renderer offsets all index by ordinal, so constants are never reordered.
 */
public enum BoatDirection {
    FRONT("front", "Bow"),
    BACK("back", "Stern"),
    LEFT_FRONT("left_front", "Left Front"),
    LEFT_BACK("left_back", "Left Back"),
    RIGHT_FRONT("right_front", "Right Front"),
    RIGHT_BACK("right_back", "Right Back"),
    MATERIAL("material", "Hull Material");

    private static final BoatDirection[] VALUES = values();

    private final String key;
    private final String label;

    BoatDirection(String key, String label) {
        this.key = key;
        this.label = label;
    }

    /** NBT key of this slot's list inside the boat's inventory compound. */
    public String getKey() {
        return key;
    }

    /** Display text, shown after the boat name in the slot screen's title. */
    public String getLabel() {
        return label;
    }

    /**
     * Ordinals come raw from packets and menu data, so an out-of-range value falls back to FRONT
     * instead of throwing.
     */
    public static BoatDirection byOrdinal(int ordinal) {
        return ordinal >= 0 && ordinal < VALUES.length ? VALUES[ordinal] : FRONT;
    }
}
