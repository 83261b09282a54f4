// Stand-in for Blaze3D's VertexConsumer: receives vertices attribute by attribute.
package com.mojang.blaze3d.vertex;

/** A sink for vertices. Each {@code addVertex} starts a vertex; the setters fill the current one. */
public interface VertexConsumer {

    VertexConsumer addVertex(float x, float y, float z);

    VertexConsumer setColor(float red, float green, float blue, float alpha);

    VertexConsumer setUv(float u, float v);

    VertexConsumer setOverlay(int packedOverlay);

    VertexConsumer setLight(int packedLight);

    VertexConsumer setNormal(float x, float y, float z);
}
