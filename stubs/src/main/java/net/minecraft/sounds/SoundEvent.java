// Stand-in for Minecraft 1.20.1: a plain replacement written from how the mod calls it.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

/** A sound: nothing here plays it. */
public class SoundEvent {
    /** createVariableRangeEvent */
    public static SoundEvent m_262824_(ResourceLocation location) {
        // The location is dropped; vanilla keeps it as the event's id.
        return new SoundEvent();
    }
}
