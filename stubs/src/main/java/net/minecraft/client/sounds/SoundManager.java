// Stand-in for Minecraft 1.20.1: a plain replacement written from how the mod calls it.
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SimpleSoundInstance;

/** Plays sounds: nothing is heard. */
public class SoundManager {
    public void m_120367_(SimpleSoundInstance sound) {}
}
