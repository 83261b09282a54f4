// Stand-in for Minecraft's Frustum: the camera's view volume, handed to the renderers' visibility check.
package net.minecraft.client.renderer.culling;

/** Holds nothing: the stand-in draws no picture and culls nothing by view. */
public class Frustum {
}
