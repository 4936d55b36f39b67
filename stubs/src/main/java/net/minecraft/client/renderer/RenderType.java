// Stand-in for Minecraft 1.20.1: a plain replacement written from how the mod calls it.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

/** A named render layer; only its name is kept. */
public class RenderType {
    private static final RenderType CUTOUT = new RenderType("cutout");
    private static final RenderType TRANSLUCENT = new RenderType("translucent");

    private final String name;

    RenderType(String name) { this.name = name; }

    public static RenderType m_110463_() { return CUTOUT; }

    public static RenderType m_110466_() { return TRANSLUCENT; }

    /**
     * A new object each call; the game caches one per texture.
     */
    public static RenderType m_110488_(ResourceLocation texture) { return new RenderType("entity_translucent_emissive:" + texture); }

    @Override
    public String toString() { return name; }
}
