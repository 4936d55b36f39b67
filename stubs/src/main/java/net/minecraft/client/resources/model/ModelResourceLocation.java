// Stand-in for Minecraft 1.20.1: a plain replacement written from how the mod calls it.
package net.minecraft.client.resources.model;

import net.minecraft.resources.ResourceLocation;

/** A model id: a resource location plus a variant ("inventory"). */
public class ModelResourceLocation extends ResourceLocation {
    /**
     * Kept out of equals and hashCode, unlike Minecraft's.
     */
    private final String variant;

    public ModelResourceLocation(ResourceLocation location, String variant) {
        super(location.m_135827_(), location.m_135815_());
        this.variant = variant;
    }

    @Override
    public String toString() { return super.toString() + "#" + variant; }
}
