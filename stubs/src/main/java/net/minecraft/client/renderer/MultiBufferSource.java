// Stand-in for Minecraft 1.20.1: a plain replacement written from how the mod calls it.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType type);

    /** Hands out one vertex sink that drops everything. */
    class BufferSource implements MultiBufferSource {
        private final VertexConsumer sink = new VertexConsumer() {};

        @Override
        public VertexConsumer m_6299_(RenderType type) { return sink; }

        public void m_109912_(RenderType type) {}
    }
}
