/*
 * Keeps one PlayerProtectionData per player UUID in a world-wide saved-data object, reached
 * through get, and answers whether a given player may not hurt a given mob. Callers add or remove
 * marks with toggleProtection and drop them with removeSpecies, removeSpecificMob or clearAll,
 * then test them with isProtected. Each call that really changes the maps ends in m_77762_, so the
 * change is written out. load and m_7176_ turn the whole map into a Players list of compounds and
 * back, using the same keys on both sides.
 */
package com.example.magicmod.mana;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * The Blood Sanctuary's truce marks: for each player, the mob species and the named mobs that
 * player cannot hurt.
 */
public class BloodSanctuarySavedData extends SavedData {

    private static final String DATA_NAME = "grimal_blood_sanctuary";
    /**
     * Keyed by player UUID. Entries appear only through getOrCreate and are dropped only through
     * clearAll.
     */
    private final Map<UUID, PlayerProtectionData> players = new HashMap<>();

    /**
     * One player's marks. Species are entity type ids ("minecraft:zombie"); a named mob is kept by
     * its UUID, with its name and species name as they were when it was marked.
     */
    public static class PlayerProtectionData {
        /**
         * Kept as a List, so toggleProtection checks contains before adding to keep each id once.
         * removeSpecies drops a single occurrence.
         */
        public final List<String> speciesList = new ArrayList<>();
        /**
         * Keeps the order in which mobs were marked, and m_7176_ writes them out in that order.
         */
        public final Set<UUID> specificMobs = new LinkedHashSet<>();
        /**
         * Both name maps share specificMobs' keys: every add and remove in this class touches all
         * three collections together.
         */
        public final Map<UUID, String> mobCustomNames = new HashMap<>();
        public final Map<UUID, String> mobSpeciesNames = new HashMap<>();
    }

    /**
     * Returns the single instance stored under DATA_NAME in the server's data storage. load builds
     * it when saved data exists and the no-arg constructor builds it otherwise; later calls return
     * the same object.
     */
    public static BloodSanctuarySavedData get(MinecraftServer server) {
        return server.m_129783_().m_8895_().m_164861_(
                BloodSanctuarySavedData::load,
                BloodSanctuarySavedData::new,
                DATA_NAME
        );
    }

    private static String speciesId(Entity entity) {
        // Gives the registry id string of the entity's type, which is the form speciesList stores,
        // so every mob of a marked type matches.
        return ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_()).toString();
    }

    public PlayerProtectionData getOrCreate(UUID playerId) {
        // Creates the player's entry on first use, so writers never see null. The read-only
        // methods below use get instead, so a query never adds an empty entry.
        return players.computeIfAbsent(playerId, id -> new PlayerProtectionData());
    }

    /**
     * A mob is protected when it was marked by itself or its whole species was marked.
     */
    public boolean isProtected(UUID playerId, Entity target) {
        // A plain get, so asking about a player with no marks adds nothing to the map.
        PlayerProtectionData data = players.get(playerId);
        if (data == null) return false;
        // Either test is enough. A named zombie therefore stays protected through its species mark
        // even after its own mark is removed.
        return data.specificMobs.contains(target.m_20148_()) || data.speciesList.contains(speciesId(target));
    }

    /**
     * A named mob is marked or unmarked by itself, any other mob by its species. Returns true when
     * the mark was added and false when it was removed.
     */
    public boolean toggleProtection(UUID playerId, LivingEntity target) {
        PlayerProtectionData data = getOrCreate(playerId);
        boolean added;
        if (target.m_8077_()) {
            UUID mobId = target.m_20148_();
            // Set.add returns false when the UUID is already marked, so one call both tests and
            // adds, and false leads to removal. Example: the first toggle on a named mob returns
            // true and the second returns false.
            added = data.specificMobs.add(mobId);
            if (added) {
                // Both names are stored as strings at marking time, so a later rename of the mob
                // does not change what is kept.
                data.mobCustomNames.put(mobId, target.m_7770_().getString());
                data.mobSpeciesNames.put(mobId, target.m_6095_().m_20676_().getString());
            } else {
                // Removes the UUID and both names together, so the three collections keep the same
                // keys.
                data.specificMobs.remove(mobId);
                data.mobCustomNames.remove(mobId);
                data.mobSpeciesNames.remove(mobId);
            }
        } else {
            String species = speciesId(target);
            // Example: for an unmarked, unnamed skeleton, added is true and its type id is
            // appended. Toggling any other unnamed skeleton then finds that id and removes it.
            added = !data.speciesList.contains(species);
            if (added) {
                data.speciesList.add(species);
            } else {
                data.speciesList.remove(species);
            }
        }
        // Reached on both outcomes, because every toggle changes exactly one mark.
        this.m_77762_();
        return added;
    }

    public void clearAll(UUID playerId) {
        // Only a real removal is flagged, so clearing a player who has no marks writes nothing.
        if (players.remove(playerId) != null) {
            this.m_77762_();
        }
    }

    public boolean removeSpecies(UUID playerId, String species) {
        PlayerProtectionData data = players.get(playerId);
        // Returns false, with nothing flagged, when the player has no entry or the id was not
        // listed.
        if (data == null || !data.speciesList.remove(species)) return false;
        this.m_77762_();
        return true;
    }

    public boolean removeSpecificMob(UUID playerId, UUID mobId) {
        PlayerProtectionData data = players.get(playerId);
        // Works like removeSpecies, but also clears the name maps so no name is left without its
        // UUID.
        if (data == null || !data.specificMobs.remove(mobId)) return false;
        data.mobCustomNames.remove(mobId);
        data.mobSpeciesNames.remove(mobId);
        this.m_77762_();
        return true;
    }

    public static BloodSanctuarySavedData load(CompoundTag tag) {
        BloodSanctuarySavedData data = new BloodSanctuarySavedData();
        // 10 = tipo de tag compound
        ListTag playerList = tag.m_128437_("Players", 10);
        for (Tag t : playerList) {
            CompoundTag p = (CompoundTag) t;
            // getOrCreate merges any compounds that repeat the same player UUID into one entry.
            PlayerProtectionData pData = data.getOrCreate(p.m_128342_("Player"));
            for (Tag s : p.m_128437_("Species", 10)) {
                pData.speciesList.add(((CompoundTag) s).m_128461_("Id"));
            }
            for (Tag m : p.m_128437_("Mobs", 10)) {
                CompoundTag mob = (CompoundTag) m;
                UUID mobId = mob.m_128342_("UUID");
                // Each mob compound fills all three collections, which restores the shared-key
                // rule that the toggle code keeps.
                pData.specificMobs.add(mobId);
                pData.mobCustomNames.put(mobId, mob.m_128461_("Name"));
                pData.mobSpeciesNames.put(mobId, mob.m_128461_("Species"));
            }
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag playerList = new ListTag();
        // Writes one compound per player with the Player, Species and Mobs keys, the exact names
        // load reads.
        for (Map.Entry<UUID, PlayerProtectionData> entry : players.entrySet()) {
            PlayerProtectionData pData = entry.getValue();
            CompoundTag p = new CompoundTag();
            p.m_128362_("Player", entry.getKey());

            ListTag species = new ListTag();
            for (String id : pData.speciesList) {
                CompoundTag s = new CompoundTag();
                s.m_128359_("Id", id);
                species.add(s);
            }
            p.m_128365_("Species", species);

            ListTag mobs = new ListTag();
            for (UUID mobId : pData.specificMobs) {
                CompoundTag mob = new CompoundTag();
                mob.m_128362_("UUID", mobId);
                // getOrDefault keeps a missing name entry from reaching the tag as null.
                mob.m_128359_("Name", pData.mobCustomNames.getOrDefault(mobId, ""));
                mob.m_128359_("Species", pData.mobSpeciesNames.getOrDefault(mobId, ""));
                mobs.add(mob);
            }
            p.m_128365_("Mobs", mobs);

            playerList.add(p);
        }
        tag.m_128365_("Players", playerList);
        return tag;
    }
}
