// Stand-in for Minecraft 1.20.1: a plain replacement written from how the mod calls it.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;

/**
 * The client's view of the server level the local player is in: the same blocks, block entities and
 * entities (shared, not copied), except that the local player is its LocalPlayer, not its ServerPlayer.
 * It changes nothing in the world.
 */
public class ClientLevel extends Level {
    private final ServerLevel source;
    private final LocalPlayer player;

    public ClientLevel(ServerLevel source, LocalPlayer player) {
        super(source.m_46472_(), true, source);
        this.source = source;
        this.player = player;
    }

    @Override
    protected Entity view(Entity entity) {
        return entity instanceof ServerPlayer && entity.m_20148_().equals(player.m_20148_()) ? player : entity;
    }

    @Override
    public Entity m_6815_(int id) {
        return id == player.m_19879_() ? player : super.m_6815_(id);
    }

    /** entitiesForRendering */
    public Iterable<Entity> m_104735_() {
        return all();
    }

    /** players */
    @Override
    public List<Player> m_6907_() {
        List<Player> players = new ArrayList<>();
        for (Entity entity : all()) {
            if (entity instanceof Player p) players.add(p);
        }
        return players;
    }

    /**
     * Game time is read live from the server level here, while the game's client keeps its own
     * copy, updated by packets.
     */
    @Override
    public long m_46467_() { return source.m_46467_(); }

    /** Particles the client added since the host last looked (nothing draws them). */
    public int particlesAdded;

    @Override
    public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        particlesAdded++;
    }

    @Override
    public void m_7107_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        particlesAdded++;
    }

    @Override
    public RecipeManager m_7465_() { return source.m_7465_(); }
}
