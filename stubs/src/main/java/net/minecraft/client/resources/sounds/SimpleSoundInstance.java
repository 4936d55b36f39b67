// Stand-in for Minecraft 1.20.1: a plain replacement written from how the mod calls it.
package net.minecraft.client.resources.sounds;

import net.minecraft.core.Holder;
import net.minecraft.sounds.SoundEvent;

/** A sound to play; nothing is heard. */
public class SimpleSoundInstance {
    /**
     * Ignores sound and pitch, unlike Minecraft.
     */
    public static SimpleSoundInstance m_263171_(Holder<SoundEvent> sound, float pitch) {
        return new SimpleSoundInstance();
    }
}
