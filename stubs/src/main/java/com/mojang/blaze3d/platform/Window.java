// Stand-in for Minecraft 1.20.1: a plain replacement written from how the mod calls it.
package com.mojang.blaze3d.platform;

/** The game window, fixed at a GUI-scaled size of 427 x 240. */
public class Window {
    public int m_85445_() { return 427; }

    public int m_85446_() { return 240; }
}
