/*
 * Holds fixed placement constants, each group giving offsets, rotations in yRot, zRot, xRot order,
 * and one scale or three per-axis scales. The line groups use a length and an arc in place of a
 * scale. Groups cover four R poses, two lines, dispensers, a helm and glass panes, with separate
 * raft values for the dispensers and the glass. All values are static finals read directly by
 * name, nothing changes at runtime, and the class cannot be instantiated.
 */
package com.briderio.boatrefit.config;

public class BowWeaponConfig {

    // R1
    public static final float r1_offsetX = 0.0f;
    /**
     * All four R poses share offsetZ -1.2 and scale 1.8, and differ only in their X and Y offsets
     * and their three rotations.
     */
    public static final float r1_offsetY = -0.3f;
    public static final float r1_offsetZ = -1.2f;
    public static final float r1_yRot = 90.0f;
    public static final float r1_zRot = -45.0f;
    public static final float r1_xRot = 0.0f;
    public static final float r1_scale = 1.8f;

    // R2
    public static final float r2_offsetX = 0.22f;
    public static final float r2_offsetY = -0.08f;
    public static final float r2_offsetZ = -1.2f;
    public static final float r2_yRot = 45.0f;
    public static final float r2_zRot = 0.0f;
    public static final float r2_xRot = -90.0f;
    public static final float r2_scale = 1.8f;

    // R3
    public static final float r3_offsetX = 0.175f;
    public static final float r3_offsetY = -0.246f;
    public static final float r3_offsetZ = -1.2f;
    public static final float r3_yRot = -304.5f;
    public static final float r3_zRot = -29.0f;
    public static final float r3_xRot = -55.0f;
    public static final float r3_scale = 1.8f;

    // R4
    public static final float r4_offsetX = 0.15f;
    public static final float r4_offsetY = 0.078f;
    public static final float r4_offsetZ = -1.2f;
    /**
     * R4 is the only R pose with a positive offsetY (0.078).
     */
    public static final float r4_yRot = 57.0f;
    public static final float r4_zRot = 33.0f;
    public static final float r4_xRot = -129.0f;
    public static final float r4_scale = 1.8f;

    // line1
    public static final float line1_offsetX = -0.05f;
    /**
     * line1 and line2 mirror each other: offsetX is ±0.05, yRot is ∓45 and arc is ∓0.1, while Y,
     * Z, the other rotations and length are equal.
     */
    public static final float line1_offsetY = -0.13f;
    public static final float line1_offsetZ = -2.35f;
    public static final float line1_yRot = -45.0f;
    public static final float line1_zRot = 0.0f;
    public static final float line1_xRot = 0.0f;
    public static final float line1_length = 1.0f;
    public static final float line1_arc = -0.1f;

    // line2
    public static final float line2_offsetX = 0.05f;
    public static final float line2_offsetY = -0.13f;
    public static final float line2_offsetZ = -2.35f;
    public static final float line2_yRot = 45.0f;
    public static final float line2_zRot = 0.0f;
    public static final float line2_xRot = 0.0f;
    public static final float line2_length = 1.0f;
    public static final float line2_arc = 0.1f;

    // Dispenser 1
    public static final float dispenser1_offsetX = 0.56f;
    /**
     * Dispenser 2 mirrors this one on X (0.56 against -0.56); every other value is equal.
     */
    public static final float dispenser1_offsetY = -0.34f;
    public static final float dispenser1_offsetZ = -0.94f;
    public static final float dispenser1_yRot = 0.0f;
    public static final float dispenser1_zRot = 180.0f;
    public static final float dispenser1_xRot = 0.0f;
    public static final float dispenser1_scale = 0.3f;

    // Dispenser 2
    public static final float dispenser2_offsetX = -0.56f;
    public static final float dispenser2_offsetY = -0.34f;
    public static final float dispenser2_offsetZ = -0.94f;
    public static final float dispenser2_yRot = 0.0f;
    public static final float dispenser2_zRot = 180.0f;
    public static final float dispenser2_xRot = 0.0f;
    public static final float dispenser2_scale = 0.3f;

    // Raft dispenser 1
    public static final float raftDispenser1_offsetX = 0.56f;
    /**
     * The raft dispensers keep the boat dispensers' rotations, scale and ±0.56 X. They differ only
     * in offsetY, -0.285 instead of -0.34, and offsetZ, -0.88 instead of -0.94, a change of +0.055
     * and +0.06.
     */
    public static final float raftDispenser1_offsetY = -0.285f;
    public static final float raftDispenser1_offsetZ = -0.88f;
    public static final float raftDispenser1_yRot = 0.0f;
    public static final float raftDispenser1_zRot = 180.0f;
    public static final float raftDispenser1_xRot = 0.0f;
    public static final float raftDispenser1_scale = 0.3f;

    // Raft dispenser 2
    public static final float raftDispenser2_offsetX = -0.56f;
    public static final float raftDispenser2_offsetY = -0.285f;
    public static final float raftDispenser2_offsetZ = -0.88f;
    public static final float raftDispenser2_yRot = 0.0f;
    public static final float raftDispenser2_zRot = 180.0f;
    public static final float raftDispenser2_xRot = 0.0f;
    public static final float raftDispenser2_scale = 0.3f;

    // Helm
    public static final float helm_offsetX = 0.0f;
    /**
     * Helm uses one uniform scale, unlike the glass groups below, which scale each axis
     * separately.
     */
    public static final float helm_offsetY = -0.01f;
    public static final float helm_offsetZ = -0.84f;
    public static final float helm_yRot = 0.0f;
    public static final float helm_zRot = 0.0f;
    public static final float helm_xRot = 180.0f;
    public static final float helm_scale = 0.6f;

    // Glass LF (left front)
    public static final float glassLF_offsetX = 0.0f;
    /**
     * The two left panes turn yRot -90 and the two right panes +90. Left panes have a negative
     * offsetY and right panes a positive one, and both right panes use scaleY 0.3.
     */
    public static final float glassLF_offsetY = -0.47f;
    public static final float glassLF_offsetZ = -0.5f;
    public static final float glassLF_yRot = -90.0f;
    public static final float glassLF_zRot = 0.0f;
    public static final float glassLF_xRot = 0.0f;
    public static final float glassLF_scaleX = 1.2f;
    public static final float glassLF_scaleY = 1.4f;
    public static final float glassLF_scaleZ = 1.5f;

    // Glass LB (left back)
    public static final float glassLB_offsetX = 0.0f;
    /**
     * Back panes sit at positive offsetZ (0.67 and 0.71) and front panes at negative offsetZ (-0.5
     * and -0.55). Each back pane scales larger than its front pane on X and Z.
     */
    public static final float glassLB_offsetY = -0.61f;
    public static final float glassLB_offsetZ = 0.67f;
    public static final float glassLB_yRot = -90.0f;
    public static final float glassLB_zRot = 0.0f;
    public static final float glassLB_xRot = 0.0f;
    public static final float glassLB_scaleX = 1.3f;
    public static final float glassLB_scaleY = 1.7f;
    public static final float glassLB_scaleZ = 1.61f;

    // Glass RF (right front)
    public static final float glassRF_offsetX = 0.0f;
    public static final float glassRF_offsetY = 0.35f;
    public static final float glassRF_offsetZ = -0.55f;
    public static final float glassRF_yRot = 90.0f;
    public static final float glassRF_zRot = 0.0f;
    public static final float glassRF_xRot = 0.0f;
    public static final float glassRF_scaleX = 1.3f;
    public static final float glassRF_scaleY = 0.3f;
    public static final float glassRF_scaleZ = 1.72f;

    // Glass RB (right back)
    public static final float glassRB_offsetX = 0.0f;
    public static final float glassRB_offsetY = 0.34f;
    public static final float glassRB_offsetZ = 0.71f;
    public static final float glassRB_yRot = 90.0f;
    public static final float glassRB_zRot = 0.0f;
    public static final float glassRB_xRot = 0.0f;
    public static final float glassRB_scaleX = 1.4f;
    public static final float glassRB_scaleY = 0.3f;
    public static final float glassRB_scaleZ = 1.83f;

    // Raft glass LF
    public static final float raftGlassLF_offsetX = 0.0f;
    /**
     * Each raft pane copies the rotations and scales of its boat pane and lowers offsetY by 0.33:
     * LF goes from -0.47 to -0.8, LB from -0.61 to -0.94, RF from 0.35 to 0.02, and RB from 0.34
     * to 0.01.
     */
    public static final float raftGlassLF_offsetY = -0.8f;
    public static final float raftGlassLF_offsetZ = -0.5f;
    public static final float raftGlassLF_yRot = -90.0f;
    public static final float raftGlassLF_zRot = 0.0f;
    public static final float raftGlassLF_xRot = 0.0f;
    public static final float raftGlassLF_scaleX = 1.2f;
    public static final float raftGlassLF_scaleY = 1.4f;
    public static final float raftGlassLF_scaleZ = 1.5f;

    // Raft glass LB
    public static final float raftGlassLB_offsetX = 0.0f;
    public static final float raftGlassLB_offsetY = -0.94f;
    public static final float raftGlassLB_offsetZ = 0.67f;
    public static final float raftGlassLB_yRot = -90.0f;
    public static final float raftGlassLB_zRot = 0.0f;
    public static final float raftGlassLB_xRot = 0.0f;
    public static final float raftGlassLB_scaleX = 1.3f;
    public static final float raftGlassLB_scaleY = 1.7f;
    public static final float raftGlassLB_scaleZ = 1.61f;

    // Raft glass RF
    public static final float raftGlassRF_offsetX = 0.0f;
    public static final float raftGlassRF_offsetY = 0.02f;
    public static final float raftGlassRF_offsetZ = -0.55f;
    public static final float raftGlassRF_yRot = 90.0f;
    public static final float raftGlassRF_zRot = 0.0f;
    public static final float raftGlassRF_xRot = 0.0f;
    public static final float raftGlassRF_scaleX = 1.3f;
    public static final float raftGlassRF_scaleY = 0.3f;
    public static final float raftGlassRF_scaleZ = 1.72f;

    // Raft glass RB
    public static final float raftGlassRB_offsetX = 0.0f;
    public static final float raftGlassRB_offsetY = 0.01f;
    public static final float raftGlassRB_offsetZ = 0.71f;
    public static final float raftGlassRB_yRot = 90.0f;
    public static final float raftGlassRB_zRot = 0.0f;
    public static final float raftGlassRB_xRot = 0.0f;
    public static final float raftGlassRB_scaleX = 1.4f;
    public static final float raftGlassRB_scaleY = 0.3f;
    public static final float raftGlassRB_scaleZ = 1.83f;

    public static void reloadIfChanged() { /* inactive - all values are final constants */ }

    /**
     * The private constructor means the class only exposes its static constants.
     */
    private BowWeaponConfig() { }
}
