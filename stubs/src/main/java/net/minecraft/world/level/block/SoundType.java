// Stand-in for Minecraft 1.20.1: a plain replacement written from how the mod calls it.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

/** A block's sounds; the stand-in plays none, so they are not kept. */
public class SoundType {
    /** STONE */
    public static final SoundType f_56742_ = new SoundType(1.0F, 1.0F, sound("block.stone.break"), sound("block.stone.step"),
            sound("block.stone.place"), sound("block.stone.hit"), sound("block.stone.fall"));

    /**
     * Every argument is dropped, unlike vanilla, which keeps the volume, pitch and five sounds for
     * its getters.
     */
    public SoundType(float volume, float pitch, SoundEvent breakSound, SoundEvent stepSound, SoundEvent placeSound,
            SoundEvent hitSound, SoundEvent fallSound) {
    }

    private static SoundEvent sound(String id) {
        return SoundEvent.m_262824_(new ResourceLocation(id));
    }
}
