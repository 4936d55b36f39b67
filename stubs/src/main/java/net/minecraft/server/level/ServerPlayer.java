// Stand-in for Minecraft 1.20.1: a plain replacement written from how the mod calls it.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.ITeleporter;
import net.minecraftforge.event.entity.player.PlayerEvent;

/**
 * The server's player. The host drives its life with logIn, logOut, relog and respawn, and sets its
 * command permission level in opLevel.
 */
public class ServerPlayer extends Player {
    public final MinecraftServer f_8924_;
    /** The op (permission) level for commands. */
    public int opLevel;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, level.m_220360_(), 0.0F, profile);
        this.f_8924_ = server;
    }

    public ServerLevel m_284548_() {
        return (ServerLevel) m_9236_();
    }

    @Override
    public MinecraftServer m_20194_() {
        return f_8924_;
    }

    @Override
    protected int m_8088_() {
        // Comes from opLevel, which the host sets; vanilla asks the server for the level the op
        // list grants this profile.
        return opLevel;
    }

    public void m_9174_(int level) {
        f_36078_ = level;
    }

    public void m_8985_(int points) {
        float needed = m_36323_();
        f_36080_ = Math.max(0.0F, Math.min(points / needed, (needed - 1.0F) / needed));
    }

    /** An open menu that is no longer valid is closed before the tick. */
    @Override
    public void m_8119_() {
        if (f_36096_ != f_36095_ && !f_36096_.m_6875_(this)) m_6915_();
        super.m_8119_();
    }

    // ---- levels -----------------------------------------------------------------------------

    /** Forge's changeDimension: the same player object moves to the other level (PlayerChangedDimensionEvent). */
    @Override
    public Entity changeDimension(ServerLevel destination, ITeleporter teleporter) {
        // The teleporter is ignored and the position is kept. Forge first posts
        // EntityTravelToDimensionEvent, which can cancel the move, and then lets the teleporter
        // place the player.
        m_8999_(destination, m_20185_(), m_20186_(), m_20189_(), m_146908_(), m_146909_());
        return this;
    }

    public void m_8999_(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        ServerLevel from = m_284548_();
        if (level == from) {
            m_7678_(x, y, z, yRot, xRot);
            return;
        }
        from.removePlayer(this);
        m_284535_(level);
        m_7678_(x, y, z, yRot, xRot);
        level.addPlayer(this);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this));
    }

    // ---- joining, leaving, respawning (called by the host) --------------------------------------

    /** Enters its level and the player list, then PlayerLoggedInEvent. */
    public void logIn() {
        m_284548_().addPlayer(this);
        if (!f_8924_.m_6846_().m_11314_().contains(this)) f_8924_.m_6846_().m_11314_().add(this);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(this));
    }

    /** PlayerLoggedOutEvent, then the player is saved and leaves; returns what was saved. */
    public CompoundTag logOut() {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(this));
        CompoundTag saved = m_20240_(new CompoundTag());
        m_284548_().removePlayer(this);
        f_8924_.m_6846_().m_11314_().remove(this);
        m_142687_(RemovalReason.UNLOADED_WITH_PLAYER);
        return saved;
    }

    /** Logs out and back in: a new player object loaded from this one's save, in the same level. */
    public ServerPlayer relog() {
        ServerLevel level = m_284548_();
        CompoundTag saved = logOut();
        ServerPlayer fresh = new ServerPlayer(f_8924_, level, m_36316_());
        fresh.opLevel = opLevel;
        fresh.m_20234_(m_19879_());
        fresh.m_20258_(saved);
        fresh.logIn();
        return fresh;
    }

    /**
     * A new player at the overworld spawn replaces this one (whose capabilities are invalidated first):
     * PlayerEvent.Clone (wasDeath when this one is dead), then PlayerRespawnEvent.
     */
    public ServerPlayer respawn() {
        boolean wasDeath = m_21224_();
        m_284548_().removePlayer(this);
        f_8924_.m_6846_().m_11314_().remove(this);
        m_142687_(RemovalReason.DISCARDED);
        // Always the overworld spawn here; vanilla's PlayerList.respawn uses the player's bed or
        // respawn anchor, and that block's level, when one is set.
        ServerLevel spawn = f_8924_.m_129783_();
        ServerPlayer fresh = new ServerPlayer(f_8924_, spawn, m_36316_());
        fresh.opLevel = opLevel;
        fresh.m_20234_(m_19879_());
        fresh.m_9015_(this, !wasDeath);
        spawn.addPlayer(fresh);
        f_8924_.m_6846_().m_11314_().add(fresh);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(fresh));
        return fresh;
    }

    /** Copies from the old player what survives (everything unless it died), then PlayerEvent.Clone. */
    public void m_9015_(ServerPlayer old, boolean keepEverything) {
        // After a death nothing of the inventory or experience carries over here; vanilla keeps
        // both when the keepInventory game rule is on.
        if (keepEverything) {
            m_150109_().m_36006_(old.m_150109_());
            m_21153_(old.m_21223_());
            f_36097_ = old.f_36097_;
            f_36078_ = old.f_36078_;
            f_36079_ = old.f_36079_;
            f_36080_ = old.f_36080_;
        }
        m_150110_().f_35934_ = old.m_150110_().f_35934_;
        m_150110_().f_35936_ = old.m_150110_().f_35936_;
        m_150110_().f_35937_ = old.m_150110_().f_35937_;
        m_150110_().f_35938_ = old.m_150110_().f_35938_;
        CompoundTag oldData = old.getPersistentData();
        if (oldData.m_128441_("PlayerPersisted")) getPersistentData().m_128365_("PlayerPersisted", oldData.m_128469_("PlayerPersisted").m_6426_());
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(this, old, !keepEverything));
    }
}
