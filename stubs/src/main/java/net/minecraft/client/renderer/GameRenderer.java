// Stand-in for Minecraft 1.20.1: a plain replacement written from how the mod calls it.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;

public class GameRenderer {
    private final Camera camera = new Camera();

    public Camera m_109153_() { return camera; }

    /**
     * Null here; the game returns a loaded shader.
     */
    public static ShaderInstance m_172814_() { return null; }

    public static ShaderInstance m_172817_() { return null; }
}
