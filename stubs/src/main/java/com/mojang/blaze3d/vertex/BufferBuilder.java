// Stand-in for Minecraft 1.20.1: a plain replacement written from how the mod calls it.
package com.mojang.blaze3d.vertex;

public class BufferBuilder implements VertexConsumer {
    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {}
}
