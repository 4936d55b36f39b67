// Stand-in for Forge: a plain replacement written from how the mod calls it.
package net.minecraftforge.fml;

import java.util.HashSet;
import java.util.Set;

/** The ids of the loaded mods; the host fills it while loading. */
public class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Set<String> ids = new HashSet<>();

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return ids.contains(modId);
    }

    /** Host side: marks a mod id as loaded or not. */
    public void set(String modId, boolean loaded) {
        if (loaded) ids.add(modId);
        else ids.remove(modId);
    }
}
