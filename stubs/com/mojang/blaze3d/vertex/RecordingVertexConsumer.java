// Stand-in helper for Blaze3D's vertex buffers: a VertexConsumer that keeps every vertex in a list.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Records vertices in order instead of uploading them. */
public class RecordingVertexConsumer implements VertexConsumer {

    /** One recorded vertex; attributes not set stay at their zero defaults. */
    public static final class Vertex {
        public float x, y, z;
        public float red, green, blue, alpha;
        public float u, v;
        public int overlay;
        public int light;
        public float normalX, normalY, normalZ;

        @Override
        public String toString() {
            return "Vertex[" + x + ", " + y + ", " + z + " rgba=" + red + "," + green + "," + blue + "," + alpha
                    + " uv=" + u + "," + v + " light=" + light + " overlay=" + overlay + "]";
        }
    }

    private final List<Vertex> vertices = new ArrayList<>();

    private Vertex current() {
        if (vertices.isEmpty()) {
            throw new IllegalStateException("No vertex started: call addVertex first");
        }
        return vertices.get(vertices.size() - 1);
    }

    @Override
    public VertexConsumer addVertex(float x, float y, float z) {
        Vertex v = new Vertex();
        v.x = x;
        v.y = y;
        v.z = z;
        vertices.add(v);
        return this;
    }

    @Override
    public VertexConsumer setColor(float red, float green, float blue, float alpha) {
        Vertex v = current();
        v.red = red;
        v.green = green;
        v.blue = blue;
        v.alpha = alpha;
        return this;
    }

    @Override
    public VertexConsumer setUv(float u, float v) {
        Vertex vert = current();
        vert.u = u;
        vert.v = v;
        return this;
    }

    @Override
    public VertexConsumer setOverlay(int packedOverlay) {
        current().overlay = packedOverlay;
        return this;
    }

    @Override
    public VertexConsumer setLight(int packedLight) {
        current().light = packedLight;
        return this;
    }

    @Override
    public VertexConsumer setNormal(float x, float y, float z) {
        Vertex v = current();
        v.normalX = x;
        v.normalY = y;
        v.normalZ = z;
        return this;
    }

    public List<Vertex> vertices() {
        return Collections.unmodifiableList(vertices);
    }
}
