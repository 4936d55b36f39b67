// Stand-in for Forge: a plain replacement written from how the mod calls it.
package net.minecraftforge.client.gui.overlay;

import net.minecraft.resources.ResourceLocation;

/** The vanilla HUD layers that mod overlays are placed against. */
public enum VanillaGuiOverlay {
    /**
     * Only VIGNETTE here; Forge lists every vanilla layer, such as HOTBAR.
     */
    VIGNETTE("vignette");

    private final ResourceLocation id;

    VanillaGuiOverlay(String path) {
        this.id = new ResourceLocation("minecraft", path);
    }

    public ResourceLocation id() { return id; }
}
