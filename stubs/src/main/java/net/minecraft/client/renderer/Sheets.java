// Stand-in for Minecraft 1.20.1: a plain replacement written from how the mod calls it.
package net.minecraft.client.renderer;

public class Sheets {
    private static final RenderType CUTOUT_BLOCK_SHEET = new RenderType("cutout_block_sheet");

    public static RenderType m_110790_() { return CUTOUT_BLOCK_SHEET; }
}
