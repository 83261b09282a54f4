// Stand-in for Minecraft's GameRenderer: holds the client's main camera and lighting setup (draws nothing).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.platform.Lighting;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;

public class GameRenderer {

    private final Minecraft minecraft;
    private final Camera mainCamera = new Camera();
    private final Lighting lighting = new Lighting();

    public GameRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public Minecraft minecraft() {
        return minecraft;
    }

    public Camera mainCamera() {
        return mainCamera;
    }

    public Lighting lighting() {
        return lighting;
    }
}
