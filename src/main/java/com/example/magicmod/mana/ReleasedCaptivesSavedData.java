/*
 * Keeps a saved set of pending UUIDs for the server: get loads or creates the one instance under
 * DATA_NAME, add and consume change the set and mark the data dirty so it gets saved, and load and
 * the save override convert the set to and from a "Pending" NBT list.
 */
package com.example.magicmod.mana;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Persistência server-side da fila de UUIDs de cativos libertados que ainda
 * aguardam processamento.
 */
public class ReleasedCaptivesSavedData extends SavedData {

    private static final String DATA_NAME = "grimal_released_captives";
    private final Set<UUID> pending = new HashSet<>();

    public static ReleasedCaptivesSavedData get(MinecraftServer server) {
        return server.m_129783_().m_8895_().m_164861_(
                ReleasedCaptivesSavedData::load,
                ReleasedCaptivesSavedData::new,
                DATA_NAME
        );
    }

    public boolean isEmpty() {
        return pending.isEmpty();
    }

    /**
     * The data is marked dirty only when the UUID was new, so duplicate adds cause no extra save.
     */
    public void add(UUID uuid) {
        if (pending.add(uuid)) {
            this.m_77762_();
        }
    }

    /**
     * Returns true only the first time for a given UUID, so a caller can handle each entry at most
     * once.
     */
    public boolean consume(UUID uuid) {
        if (pending.remove(uuid)) {
            this.m_77762_();
            return true;
        }
        return false;
    }

    public static ReleasedCaptivesSavedData load(CompoundTag tag) {
        ReleasedCaptivesSavedData data = new ReleasedCaptivesSavedData();
        // 11 = tipo de tag int array (formato dos UUIDs)
        ListTag list = tag.m_128437_("Pending", 11);
        for (Tag t : list) {
            data.pending.add(NbtUtils.m_129233_(t));
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        // Entries follow the HashSet's iteration order, so the saved list order carries no
        // meaning.
        for (UUID uuid : pending) {
            list.add(NbtUtils.m_129226_(uuid));
        }
        tag.m_128365_("Pending", list);
        return tag;
    }
}
