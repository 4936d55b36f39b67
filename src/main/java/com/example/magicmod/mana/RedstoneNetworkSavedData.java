/*
 * Keeps, per owner UUID, a map of named channels, each holding its transmitter places with their
 * powered flags and the receiver places last found. Transmitter circles report through
 * setTransmitterSignal, removed circles go through unregister, and owners manage channels with
 * deleteChannel and cleanEmptyChannels. Each change that can flip a channel ends in
 * updateReceivers, which scans the owner's circles from BloodCircleSavedData, sets POWERED on the
 * matching loaded receivers and rebuilds the channel's receiver list. load and m_7176_ mirror each
 * other over the Networks, Channels, Transmitters and Receivers lists.
 */
package com.example.magicmod.mana;

import com.example.magicmod.block.BloodCircleBlock;
import com.example.magicmod.block.entity.BloodCircleBlockEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * The Blood Circles' wireless redstone network. Each owner has named channels; a channel is on
 * while any of its transmitter circles is powered, and then the owner's receiver circles tuned to
 * it emit a signal. Receivers are found through the circles registered in BloodCircleSavedData.
 */
public class RedstoneNetworkSavedData extends SavedData {

    private static final String DATA_NAME = "grimal_redstone_network";
    /**
     * Owner, then channel name in creation order.
     */
    private final Map<UUID, Map<String, Channel>> networks = new HashMap<>();

    /**
     * Summary of one channel for the receiver screen; it travels in PacketOpenReceiverScreen.
     */
    public static class ChannelInfo {
        public final String name;
        /**
         * The counts are the map sizes at the moment the info is built; they do not follow later
         * changes.
         */
        public final int transmitters;
        public final int receivers;

        public ChannelInfo(String name, int transmitters, int receivers) {
            this.name = name;
            this.transmitters = transmitters;
            this.receivers = receivers;
        }
    }

    /**
     * Transmitters by place (BloodCircleSavedData.key) with their powered state. Receivers are the
     * places of the loaded receivers found the last time the channel's receivers were updated.
     */
    private static class Channel {
        /**
         * LinkedHashMap keeps transmitters in the order they joined, and each place maps to its
         * last reported powered state.
         */
        final Map<String, Boolean> transmitters = new LinkedHashMap<>();
        final Set<String> receivers = new LinkedHashSet<>();
    }

    public static RedstoneNetworkSavedData get(MinecraftServer server) {
        // Returns one shared instance per server storage under DATA_NAME, loaded or created on the
        // first request.
        return server.m_129783_().m_8895_().m_164861_(
                RedstoneNetworkSavedData::load,
                RedstoneNetworkSavedData::new,
                DATA_NAME
        );
    }

    /**
     * Records a transmitter's signal on the channel, creating the channel if needed, and updates
     * the receivers. A transmitter belongs to one channel only, so it leaves any other channel of
     * the owner first, and that channel's receivers are updated too.
     */
    public void setTransmitterSignal(UUID owner, String channel, ResourceLocation dimension, BlockPos pos, boolean powered, MinecraftServer server) {
        // Builds the place string with BloodCircleSavedData.key, so it matches the keys
        // updateReceivers builds for receivers.
        String place = BloodCircleSavedData.key(dimension.toString(), pos);
        Map<String, Channel> channels = networks.computeIfAbsent(owner, id -> new LinkedHashMap<>());

        List<String> left = new ArrayList<>();
        // Example: a transmitter at P that moves from "A" to "B" is removed from A here, A is
        // recorded in left, and both A and B are updated below.
        for (Map.Entry<String, Channel> entry : channels.entrySet()) {
            if (!entry.getKey().equals(channel) && entry.getValue().transmitters.remove(place) != null) {
                left.add(entry.getKey());
            }
        }
        // put overwrites the previous flag. A repeated report with the same state therefore
        // changes nothing, but it still reaches m_77762_.
        channels.computeIfAbsent(channel, name -> new Channel()).transmitters.put(place, powered);
        this.m_77762_();

        // Receivers are updated only after the maps have changed, so each update already sees the
        // transmitter in its new channel.
        for (String name : left) {
            updateReceivers(owner, name, server);
        }
        updateReceivers(owner, channel, server);
    }

    /**
     * Removes the circle at this place from every channel, as transmitter or receiver. With a
     * null owner all networks are searched. Channels that lose a transmitter update their
     * receivers.
     */
    public void unregister(UUID owner, ResourceLocation dimension, BlockPos pos, MinecraftServer server) {
        String place = BloodCircleSavedData.key(dimension.toString(), pos);
        // Collects the owner and channel pairs that lost a transmitter, so their receivers are
        // updated after the loops finish rather than while the maps are being walked.
        Map<UUID, List<String>> changed = new HashMap<>();
        boolean removed = false;

        for (Map.Entry<UUID, Map<String, Channel>> network : networks.entrySet()) {
            if (owner != null && !owner.equals(network.getKey())) continue;
            for (Map.Entry<String, Channel> entry : network.getValue().entrySet()) {
                if (entry.getValue().transmitters.remove(place) != null) {
                    changed.computeIfAbsent(network.getKey(), id -> new ArrayList<>()).add(entry.getKey());
                    removed = true;
                }
                // Dropping a receiver place changes no channel's state, so it flags the data but
                // adds nothing to changed.
                if (entry.getValue().receivers.remove(place)) {
                    removed = true;
                }
            }
        }

        if (removed) {
            this.m_77762_();
        }
        for (Map.Entry<UUID, List<String>> entry : changed.entrySet()) {
            for (String name : entry.getValue()) {
                updateReceivers(entry.getKey(), name, server);
            }
        }
    }

    /**
     * Channels in creation order; an owner with no network gets an empty list.
     */
    public List<ChannelInfo> getChannelInfosForPlayer(UUID owner) {
        // Builds new ChannelInfo objects from the current sizes on every call.
        List<ChannelInfo> result = new ArrayList<>();
        Map<String, Channel> channels = networks.get(owner);
        if (channels != null) {
            for (Map.Entry<String, Channel> entry : channels.entrySet()) {
                result.add(new ChannelInfo(entry.getKey(), entry.getValue().transmitters.size(), entry.getValue().receivers.size()));
            }
        }
        return result;
    }

    /**
     * Removes the owner's channels that have no transmitter and returns how many went. Such a
     * channel is already off, so no receiver changes.
     */
    public int cleanEmptyChannels(UUID owner, MinecraftServer server) {
        Map<String, Channel> channels = networks.get(owner);
        if (channels == null) return 0;

        int removed = 0;
        // Removes entries through the iterator, which is how entries can be dropped from a map
        // while walking it without a ConcurrentModificationException.
        Iterator<Channel> it = channels.values().iterator();
        while (it.hasNext()) {
            // Only transmitters decide emptiness: a channel that has receivers but no transmitters
            // is removed too.
            if (it.next().transmitters.isEmpty()) {
                it.remove();
                removed++;
            }
        }
        if (removed > 0) {
            this.m_77762_();
        }
        return removed;
    }

    /**
     * Removes the channel; its receivers turn off. A transmitter still tuned to the name creates
     * the channel again at its next signal change.
     */
    public void deleteChannel(UUID owner, String channel, MinecraftServer server) {
        Map<String, Channel> channels = networks.get(owner);
        // Returns without flagging or updating anything when the owner or the channel is unknown.
        if (channels == null || channels.remove(channel) == null) return;
        this.m_77762_();
        // The channel is already gone, so updateReceivers finds null, treats the channel as off,
        // and turns its tuned receivers off without storing a list.
        updateReceivers(owner, channel, server);
    }

    /**
     * Sets POWERED on every loaded receiver circle of the owner tuned to the channel, to match
     * whether the channel is on, and tells their neighbours. Receivers in unloaded chunks are
     * skipped. The channel's receiver list becomes the receivers found.
     */
    private void updateReceivers(UUID owner, String channelName, MinecraftServer server) {
        Channel channel = networks.containsKey(owner) ? networks.get(owner).get(channelName) : null;
        // containsValue(true) makes the channel on if any transmitter is powered; a missing
        // channel counts as off.
        boolean on = channel != null && channel.transmitters.containsValue(true);
        Set<String> found = new LinkedHashSet<>();

        for (BloodCircleSavedData.CircleInfo info : BloodCircleSavedData.get(server).getPlayerCircles(owner)) {
            ServerLevel level = null;
            // Finds the level by comparing each level's dimension id string with the one stored
            // for the circle. A circle whose dimension matches no level is skipped.
            for (ServerLevel sLevel : server.m_129785_()) {
                if (sLevel.m_46472_().m_135782_().toString().equals(info.dimension)) {
                    level = sLevel;
                    break;
                }
            }
            if (level == null || !level.m_46749_(info.pos)) continue;

            // The block entity is read on each call. A receiver retuned to another channel, or
            // turned into a transmitter, therefore drops out of found and out of the stored list.
            if (level.m_7702_(info.pos) instanceof BloodCircleBlockEntity be
                    && be.isReceiver() && channelName.equals(be.getRedstoneChannel())) {
                found.add(BloodCircleSavedData.key(info.dimension, info.pos));
                setPowered(level, info.pos, on);
            }
        }

        // Replaces the list and flags the data only when the set of receivers differs, so a
        // routine update writes nothing.
        if (channel != null && !channel.receivers.equals(found)) {
            channel.receivers.clear();
            channel.receivers.addAll(found);
            this.m_77762_();
        }
    }

    /**
     * A receiver just tuned to the channel takes the channel's state at once.
     */
    public void tuneReceiver(UUID owner, String channelName, ServerLevel level, BlockPos pos) {
        Channel channel = networks.containsKey(owner) ? networks.get(owner).get(channelName) : null;
        // Only sets the block. The receiver joins the channel's receiver list at the channel's
        // next updateReceivers.
        setPowered(level, pos, channel != null && channel.transmitters.containsValue(true));
    }

    /**
     * Sets the receiver's POWERED if it differs, and tells its neighbours.
     */
    private static void setPowered(ServerLevel level, BlockPos pos, boolean on) {
        BlockState state = level.m_8055_(pos);
        // Writing and notifying only on a real change keeps repeated updates from sending
        // neighbour updates every time.
        if (state.m_61143_(BloodCircleBlock.POWERED) != on) {
            BlockState newState = state.m_61124_(BloodCircleBlock.POWERED, on);
            level.m_7731_(pos, newState, 3);
            // Passes the new state so that neighbouring redstone sees the change.
            BloodCircleBlock.updateNeighbours(newState, level, pos);
        }
    }

    public static RedstoneNetworkSavedData load(CompoundTag tag) {
        RedstoneNetworkSavedData data = new RedstoneNetworkSavedData();
        // 10 = tipo de tag compound
        for (Tag n : tag.m_128437_("Networks", 10)) {
            CompoundTag network = (CompoundTag) n;
            Map<String, Channel> channels = new LinkedHashMap<>();
            for (Tag c : network.m_128437_("Channels", 10)) {
                CompoundTag ct = (CompoundTag) c;
                Channel channel = new Channel();
                for (Tag t : ct.m_128437_("Transmitters", 10)) {
                    CompoundTag tt = (CompoundTag) t;
                    // Restores each transmitter's last powered flag, so a channel that was on is
                    // on again right after loading, before any transmitter reports.
                    channel.transmitters.put(tt.m_128461_("Place"), tt.m_128471_("Powered"));
                }
                for (Tag r : ct.m_128437_("Receivers", 10)) {
                    channel.receivers.add(((CompoundTag) r).m_128461_("Place"));
                }
                channels.put(ct.m_128461_("Name"), channel);
            }
            // A second compound with the same Owner replaces the first one.
            data.networks.put(network.m_128342_("Owner"), channels);
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag networkList = new ListTag();
        // Uses the same key names load reads. Owners come out in HashMap order, while channels and
        // transmitters keep their stored order.
        for (Map.Entry<UUID, Map<String, Channel>> network : networks.entrySet()) {
            CompoundTag nt = new CompoundTag();
            nt.m_128362_("Owner", network.getKey());
            ListTag channelList = new ListTag();
            for (Map.Entry<String, Channel> entry : network.getValue().entrySet()) {
                CompoundTag ct = new CompoundTag();
                ct.m_128359_("Name", entry.getKey());
                ListTag transmitters = new ListTag();
                for (Map.Entry<String, Boolean> t : entry.getValue().transmitters.entrySet()) {
                    CompoundTag tt = new CompoundTag();
                    tt.m_128359_("Place", t.getKey());
                    tt.m_128379_("Powered", t.getValue());
                    transmitters.add(tt);
                }
                ct.m_128365_("Transmitters", transmitters);
                ListTag receivers = new ListTag();
                for (String r : entry.getValue().receivers) {
                    CompoundTag rt = new CompoundTag();
                    rt.m_128359_("Place", r);
                    receivers.add(rt);
                }
                ct.m_128365_("Receivers", receivers);
                channelList.add(ct);
            }
            nt.m_128365_("Channels", channelList);
            networkList.add(nt);
        }
        tag.m_128365_("Networks", networkList);
        return tag;
    }
}
