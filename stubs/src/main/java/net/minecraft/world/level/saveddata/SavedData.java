// Stand-in for Minecraft 1.20.1: a plain replacement written from how the mod calls it.
package net.minecraft.world.level.saveddata;

import net.minecraft.nbt.CompoundTag;

/** Data kept by a level's DimensionDataStorage for the server's life. */
public abstract class SavedData {
    /** save */
    public abstract CompoundTag m_7176_(CompoundTag tag);

    /** setDirty: nothing is written to disk here. */
    public void m_77762_() {
    }
}
