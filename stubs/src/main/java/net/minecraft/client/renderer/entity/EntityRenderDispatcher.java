// Stand-in for Minecraft 1.20.1: a plain replacement written from how the mod calls it.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.Camera;
import org.joml.Quaternionf;

public class EntityRenderDispatcher {
    private final Camera camera;

    public EntityRenderDispatcher(Camera camera) { this.camera = camera; }

    public Quaternionf m_253208_() { return camera.m_253121_(); }
}
