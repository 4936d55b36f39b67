// Stand-in for Minecraft 1.20.1: a plain replacement written from how the mod calls it.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;

/** Render state switches: nothing is drawn, so each call does nothing. */
public class RenderSystem {
    public static void enableBlend() {}
    public static void defaultBlendFunc() {}
    public static void enableDepthTest() {}
    public static void disableDepthTest() {}
    public static void depthMask(boolean flag) {}
    public static void setShader(Supplier<ShaderInstance> shader) {}
    public static void setShaderColor(float r, float g, float b, float a) {}
    public static void setShaderTexture(int unit, ResourceLocation texture) {}
}
