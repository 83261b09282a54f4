/*
 * Builds a fixed screen layout: image height, page and tab offsets, slot positions and a boat
 * preview transform, packed into one Snapshot built once by create() and returned by get(). The
 * slot and preview y constants are written against a taller base layout, and create() shifts each
 * by dy = -30, which equals IMAGE_HEIGHT 246 minus BASE_IMAGE_HEIGHT 276, the same difference
 * Snapshot.deltaY() reports. Snapshot also derives function-area, player-inventory and hotbar y
 * values from imageHeight.
 */
package com.briderio.boatrefit.config;

public final class ScreenLayoutConfig {
    private ScreenLayoutConfig() {}

    // ── 布局常量 ──

    private static final int IMAGE_HEIGHT = 246;
    /**
     * Read only by deltaY(); it is not stored in the Snapshot.
     */
    private static final int BASE_IMAGE_HEIGHT = 276;
    private static final int UPPER_PAGE_HEIGHT = 104;
    private static final int RECIPE_BOOK_Y = 108;
    private static final int TAB_BAR_OFFSET_Y = 10;

    // ── 物品槽偏移 ──

    private static final int FRONT_X = 8;
    private static final int FRONT_Y = 70;
    private static final int BACK_X = 150;
    private static final int BACK_Y = 70;

    /**
     * Left and right pairs share x values 30 and 122 and sit 45 apart in y, 48 against 93, before
     * the dy shift.
     */
    private static final int LEFT_FRONT_X = 30;
    private static final int LEFT_FRONT_Y = 48;
    private static final int LEFT_BACK_X = 122;
    private static final int LEFT_BACK_Y = 48;

    private static final int RIGHT_FRONT_X = 30;
    private static final int RIGHT_FRONT_Y = 93;
    private static final int RIGHT_BACK_X = 122;
    private static final int RIGHT_BACK_Y = 93;

    private static final int MATERIAL_X = 76;
    private static final int MATERIAL_Y = 43;

    // ── 船模预览 ──

    private static final BoatPreview PREVIEW = new BoatPreview(
        85f, 85f, 100f,
        0f, 0f, 0f,
        20f, 20f, 20f,
        -22f, 200f, 0f
    );

    // ── 槽位位置快照 ──

    public static final class SlotPos {
        public final int x, y;
        public SlotPos(int x, int y) { this.x = x; this.y = y; }
    }

    /**
     * Groups position, translation, scale and rotation triples; create() copies PREVIEW into a new
     * instance with only posY shifted.
     */
    public static final class BoatPreview {
        public final float posX, posY, posZ;
        public final float translateX, translateY, translateZ;
        public final float scaleX, scaleY, scaleZ;
        public final float rotX, rotY, rotZ;
        public BoatPreview(float posX, float posY, float posZ,
                           float translateX, float translateY, float translateZ,
                           float scaleX, float scaleY, float scaleZ,
                           float rotX, float rotY, float rotZ) {
            this.posX = posX; this.posY = posY; this.posZ = posZ;
            this.translateX = translateX; this.translateY = translateY; this.translateZ = translateZ;
            this.scaleX = scaleX; this.scaleY = scaleY; this.scaleZ = scaleZ;
            this.rotX = rotX; this.rotY = rotY; this.rotZ = rotZ;
        }
    }

    /**
     * Holds the final, already shifted layout; the y helpers below derive from imageHeight instead
     * of storing their own values.
     */
    public static final class Snapshot {
        public final int imageHeight;
        public final int upperPageHeight;
        public final int recipeBookY;
        public final int tabBarOffsetY;

        public final SlotPos front, back;
        public final SlotPos leftFront, leftBack;
        public final SlotPos rightFront, rightBack;
        public final SlotPos material;
        public final BoatPreview preview;

        public Snapshot(int imageHeight, int upperPageHeight, int recipeBookY, int tabBarOffsetY,
                        SlotPos front, SlotPos back,
                        SlotPos leftFront, SlotPos leftBack,
                        SlotPos rightFront, SlotPos rightBack,
                        SlotPos material, BoatPreview preview) {
            this.imageHeight = imageHeight;
            this.upperPageHeight = upperPageHeight;
            this.recipeBookY = recipeBookY;
            this.tabBarOffsetY = tabBarOffsetY;
            this.front = front; this.back = back;
            this.leftFront = leftFront; this.leftBack = leftBack;
            this.rightFront = rightFront; this.rightBack = rightBack;
            this.material = material;
            this.preview = preview;
        }

        /**
         * With imageHeight 246, getFuncTopY gives 74, getPlayerInvY 162 and getHotbarY 223;
         * changing IMAGE_HEIGHT moves all three together.
         */
        public int getFuncTopY() { return imageHeight - 172; }
        public int getPlayerInvY() { return imageHeight - 84; }
        public int getHotbarY() { return imageHeight - 23; }

        /**
         * imageHeight 与 baseImageHeight 的差值。
         */
        public int deltaY() { return imageHeight - BASE_IMAGE_HEIGHT; }
    }

    /**
     * create() reads PREVIEW, and static fields initialize in text order, so PREVIEW must stay
     * above this line or create() throws a NullPointerException; the int constants are
     * compile-time values and are unaffected by order.
     */
    private static final Snapshot SNAPSHOT = create();

    public static Snapshot get() { return SNAPSHOT; }

    /**
     * Every SlotPos keeps its x and takes y + dy, so FRONT_Y 70 becomes 40 and MATERIAL_Y 43
     * becomes 13; the preview posY 85 becomes 55.
     */
    private static Snapshot create() {
        // A literal that matches deltaY() only while IMAGE_HEIGHT and BASE_IMAGE_HEIGHT stay 246
        // and 276; change them together or slots drift from the derived y values.
        int dy = -30;
        return new Snapshot(
            IMAGE_HEIGHT, UPPER_PAGE_HEIGHT, RECIPE_BOOK_Y, TAB_BAR_OFFSET_Y,
            new SlotPos(FRONT_X, FRONT_Y + dy),
            new SlotPos(BACK_X, BACK_Y + dy),
            new SlotPos(LEFT_FRONT_X, LEFT_FRONT_Y + dy),
            new SlotPos(LEFT_BACK_X, LEFT_BACK_Y + dy),
            new SlotPos(RIGHT_FRONT_X, RIGHT_FRONT_Y + dy),
            new SlotPos(RIGHT_BACK_X, RIGHT_BACK_Y + dy),
            new SlotPos(MATERIAL_X, MATERIAL_Y + dy),
            new BoatPreview(PREVIEW.posX, PREVIEW.posY + dy, PREVIEW.posZ,
                PREVIEW.translateX, PREVIEW.translateY, PREVIEW.translateZ,
                PREVIEW.scaleX, PREVIEW.scaleY, PREVIEW.scaleZ,
                PREVIEW.rotX, PREVIEW.rotY, PREVIEW.rotZ)
        );
    }
}
