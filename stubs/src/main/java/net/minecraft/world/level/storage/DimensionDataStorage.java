// Stand-in for Minecraft 1.20.1: a plain replacement written from how the mod calls it.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

/** A level's SavedData by name, kept for the server's life (nothing is written to disk). */
public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();

    /** computeIfAbsent: the data stored under the name, made with create the first time */
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        // load is never called here, unlike Minecraft, which first tries reading saved data with
        // it.
        @SuppressWarnings("unchecked") T data = (T) cache.computeIfAbsent(name, n -> create.get());
        return data;
    }
}
