// Stand-in for Minecraft 1.20.1: a plain replacement written from how the mod calls it.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/** Takes vertex data and drops it: every method returns this, endVertex does nothing. */
public interface VertexConsumer {
    default VertexConsumer m_252986_(Matrix4f pose, float x, float y, float z) { return this; }
    default VertexConsumer m_6122_(int r, int g, int b, int a) { return this; }
    default VertexConsumer m_7421_(float u, float v) { return this; }
    default VertexConsumer m_86008_(int overlay) { return this; }
    default VertexConsumer m_7122_(int u, int v) { return this; }
    default VertexConsumer m_85969_(int light) { return this; }
    default VertexConsumer m_7120_(int u, int v) { return this; }
    default VertexConsumer m_252939_(Matrix3f normal, float x, float y, float z) { return this; }
    default void m_5752_() {}
}
