// Stand-in for Minecraft's RenderType: a named way of drawing, here just its name and texture.
package net.minecraft.client.renderer.rendertype;

import java.util.Objects;

import net.minecraft.resources.Identifier;

import org.jetbrains.annotations.Nullable;

public class RenderType {

    private final String name;
    @Nullable
    private final Identifier texture;

    public RenderType(String name, @Nullable Identifier texture) {
        this.name = name;
        this.texture = texture;
    }

    public String name() {
        return name;
    }

    /** The texture this type draws with, or null for untextured types. */
    @Nullable
    public Identifier texture() {
        return texture;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RenderType other && name.equals(other.name) && Objects.equals(texture, other.texture);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, texture);
    }

    @Override
    public String toString() {
        return "RenderType[" + name + (texture != null ? ", " + texture : "") + "]";
    }
}
