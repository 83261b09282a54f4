// Stand-in for Minecraft's Camera: where the client's view is in the world.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

/** The view's position, set by whoever places the camera (the host, each frame). */
public class Camera {
    private Vec3 position = new Vec3(0.0, 0.0, 0.0);

    public Vec3 position() {
        return position;
    }

    public void setPosition(Vec3 position) {
        this.position = position;
    }
}
