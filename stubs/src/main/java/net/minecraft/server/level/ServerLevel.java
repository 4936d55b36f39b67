// Stand-in for Minecraft 1.20.1: a plain replacement written from how the mod calls it.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false, null);
        this.server = server;
    }

    @Override
    public MinecraftServer m_7654_() { return server; }

    @Override
    public RecipeManager m_7465_() { return server.m_129894_(); }

    /** getAllEntities */
    public Iterable<Entity> m_8583_() { return all(); }

    /** getDataStorage */
    public DimensionDataStorage m_8895_() { return dataStorage; }

    /** players */
    @Override
    public List<ServerPlayer> m_6907_() {
        // Builds a new list on every call, so changing it leaves the level untouched; vanilla
        // returns the level's own player list.
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity entity : entities.values()) {
            if (entity instanceof ServerPlayer player && !player.m_213877_()) players.add(player);
        }
        return players;
    }

    /** getEntity */
    public Entity m_8791_(UUID uuid) {
        Entity entity = entitiesByUuid.get(uuid);
        return entity == null || entity.m_213877_() ? null : entity;
    }

    /** Particles sent since the host last looked (it prints them for the local player's level). */
    public int particlesSent;

    /** sendParticles: nothing is drawn, only counted; returns the number of players who would see them */
    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        particlesSent += Math.max(1, count);
        // Counts every player in the level; vanilla counts only those close enough to receive the
        // particles, within 32 blocks unless forced.
        return m_6907_().size();
    }

    /** setWeatherParameters: the flat world has no weather; nothing here shows it. */
    public void m_8606_(int clearTime, int weatherTime, boolean raining, boolean thundering) {
    }

    /** Puts a player (logged in, or arriving from another level) in this level. */
    public void addPlayer(ServerPlayer player) {
        entities.put(player.m_19879_(), player);
        entitiesByUuid.put(player.m_20148_(), player);
    }

    /** Takes a player out of this level (logging out, or leaving for another level). */
    public void removePlayer(ServerPlayer player) {
        entities.remove(player.m_19879_());
        entitiesByUuid.remove(player.m_20148_());
    }

    /**
     * One game tick: the game time advances, every entity but the players ticks, then every block entity
     * that has a ticker, then the players; removed entities leave the level.
     */
    public void tick() {
        gameTime++;
        for (Entity entity : List.copyOf(entities.values())) {
            if (!(entity instanceof Player) && !entity.m_213877_()) entity.m_8119_();
        }
        for (BlockEntity blockEntity : List.copyOf(blockEntities.values())) {
            if (!blockEntity.m_58901_()) tickBlockEntity(blockEntity);
        }
        for (ServerPlayer player : m_6907_()) {
            player.m_8119_();
        }
        entities.values().removeIf(Entity::m_213877_);
        entitiesByUuid.values().removeIf(Entity::m_213877_);
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> void tickBlockEntity(T blockEntity) {
        BlockState state = m_8055_(blockEntity.m_58899_());
        if (!(state.m_60734_() instanceof EntityBlock entityBlock)) return;
        // The ticker is fetched again on every tick here. Vanilla fetches it once, when the block
        // entity is set, and checks before each tick that the type is still valid for the block.
        BlockEntityTicker<T> ticker = entityBlock.m_142354_(this, state, (BlockEntityType<T>) blockEntity.m_58903_());
        if (ticker != null) ticker.m_155252_(this, blockEntity.m_58899_(), state, blockEntity);
    }
}
