/*
 * Keeps a persistent map of Blood Circles, fetched through server.m_129783_()'s data storage, so
 * every dimension shares one copy saved under DATA_NAME. register and unregister change the map
 * and mark the data dirty only when an entry really changes. load and m_7176_ convert between the
 * map and a Circles list of compound tags. Lookups go through a dimension-and-position key, while
 * owner queries scan the whole map.
 */
package com.example.magicmod.mana;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Server-side record of every Blood Circle: its dimension, position, owner, state and spell name.
 * Each circle's block entity keeps its own entry up to date; the /grimal circulos command lists
 * and toggles circles from here, even in unloaded chunks.
 */
public class BloodCircleSavedData extends SavedData {

    /**
     * The name in data storage; a different name would start from an empty record.
     */
    private static final String DATA_NAME = "grimal_blood_circles";
    /**
     * Keyed by dimension and position. Insertion order is kept, so each player's list keeps a
     * stable order between calls.
     */
    private final Map<String, CircleInfo> circles = new LinkedHashMap<>();

    /**
     * One registered circle. The command flips active on the entry it gets back and then marks
     * the data dirty.
     */
    public static class CircleInfo {
        /** Dimension id as "namespace:path", e.g. "minecraft:overworld". */
        public final String dimension;
        public final BlockPos pos;
        /**
         * Null when the saved entry had no Owner tag; such circles appear in no player's list.
         */
        public UUID ownerUUID;
        public boolean active;
        /** A code for BloodCircleSpells.decodeDisplayName: "key" or "key|arg". */
        public String spellName;

        public CircleInfo(String dimension, BlockPos pos, UUID ownerUUID, boolean active, String spellName) {
            this.dimension = dimension;
            this.pos = pos;
            this.ownerUUID = ownerUUID;
            this.active = active;
            this.spellName = spellName;
        }
    }

    public static BloodCircleSavedData get(MinecraftServer server) {
        // Loads from the saved tag on first use, or starts empty through the no-argument
        // constructor.
        return server.m_129783_().m_8895_().m_164861_(
                BloodCircleSavedData::load,
                BloodCircleSavedData::new,
                DATA_NAME
        );
    }

    /** A circle's place as "dimension|x,y,z"; RedstoneNetworkSavedData keys circles the same way. */
    static String key(String dimension, BlockPos pos) {
        // For example, minecraft:overworld at (10, 64, -3) gives "minecraft:overworld|10,64,-3".
        return dimension + "|" + pos.m_123341_() + "," + pos.m_123342_() + "," + pos.m_123343_();
    }

    /**
     * Adds the circle or updates its entry. The block entity calls this as it ticks, so the data
     * is marked dirty only when something differs.
     */
    public void register(String dimension, BlockPos pos, UUID ownerUUID, boolean active, String spellName) {
        // The dimension and position are fixed by the key, so only owner, state and spell name can
        // change on an existing entry.
        CircleInfo info = circles.get(key(dimension, pos));
        if (info == null) {
            // A new entry goes to the end of the insertion order.
            circles.put(key(dimension, pos), new CircleInfo(dimension, pos, ownerUUID, active, spellName));
            this.m_77762_();
        } else if (!Objects.equals(info.ownerUUID, ownerUUID) || info.active != active
                || !Objects.equals(info.spellName, spellName)) {
            info.ownerUUID = ownerUUID;
            info.active = active;
            info.spellName = spellName;
            this.m_77762_();
        }
    }

    public void unregister(String dimension, BlockPos pos) {
        // Removing a place that has no entry changes nothing and leaves the data clean.
        if (circles.remove(key(dimension, pos)) != null) {
            this.m_77762_();
        }
    }

    /**
     * The live entries, not copies, in registration order.
     */
    public List<CircleInfo> getPlayerCircles(UUID playerUUID) {
        List<CircleInfo> result = new ArrayList<>();
        for (CircleInfo info : circles.values()) {
            // playerUUID.equals skips entries with a null owner; playerUUID itself must not be
            // null.
            if (playerUUID.equals(info.ownerUUID)) {
                result.add(info);
            }
        }
        return result;
    }

    /**
     * Returns null when no circle is registered at that place.
     */
    public CircleInfo getCircle(String dimension, BlockPos pos) {
        return circles.get(key(dimension, pos));
    }

    public static BloodCircleSavedData load(CompoundTag tag) {
        BloodCircleSavedData data = new BloodCircleSavedData();
        // 10 = tipo de tag compound
        ListTag list = tag.m_128437_("Circles", 10);
        for (Tag t : list) {
            CompoundTag c = (CompoundTag) t;
            String dimension = c.m_128461_("Dimension");
            BlockPos pos = new BlockPos(c.m_128451_("X"), c.m_128451_("Y"), c.m_128451_("Z"));
            // An entry saved without Owner loads with a null owner.
            UUID owner = c.m_128403_("Owner") ? c.m_128342_("Owner") : null;
            // Each entry is re-keyed from its own fields. A place that appears twice keeps the
            // later values but stays at the first one's position.
            data.circles.put(key(dimension, pos),
                    new CircleInfo(dimension, pos, owner, c.m_128471_("Active"), c.m_128461_("Spell")));
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        for (CircleInfo info : circles.values()) {
            CompoundTag c = new CompoundTag();
            c.m_128359_("Dimension", info.dimension);
            c.m_128405_("X", info.pos.m_123341_());
            c.m_128405_("Y", info.pos.m_123342_());
            c.m_128405_("Z", info.pos.m_123343_());
            // A null owner writes no Owner tag, which load reads back as null.
            if (info.ownerUUID != null) {
                c.m_128362_("Owner", info.ownerUUID);
            }
            c.m_128379_("Active", info.active);
            c.m_128359_("Spell", info.spellName);
            list.add(c);
        }
        tag.m_128365_("Circles", list);
        // Entries are written in map order, so load rebuilds the same order.
        return tag;
    }
}
