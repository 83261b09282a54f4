// Stand-in for Minecraft's ArmorStandRenderState: the humanoid render state of an armor stand.
package net.minecraft.client.renderer.entity.state;

public class ArmorStandRenderState extends HumanoidRenderState {
}
