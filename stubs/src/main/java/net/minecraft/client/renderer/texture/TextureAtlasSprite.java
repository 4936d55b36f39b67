// Stand-in for Minecraft 1.20.1: a plain replacement written from how the mod calls it.
package net.minecraft.client.renderer.texture;

/** A sprite of an atlas; each sprite covers the whole (unused) texture. */
public class TextureAtlasSprite {
    /**
     * Fixed bounds, not the sprite's area in the atlas.
     */
    public float m_118409_() { return 0f; }

    public float m_118410_() { return 1f; }

    public float m_118411_() { return 0f; }

    public float m_118412_() { return 1f; }
}
