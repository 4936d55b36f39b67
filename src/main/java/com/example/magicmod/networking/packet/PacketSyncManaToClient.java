/*
 * Copies a player's whole mana state to the client in one message. The server constructor
 * snapshots a PlayerMana and looks up whether its owner is intangible. toBytes writes twenty ints
 * and a boolean, and the buffer constructor reads them back in the same order into a fresh
 * PlayerMana. handle then passes that copy to ClientManaData and copies the intangible flag onto
 * the local player's persistent data. A field added to PlayerMana must be written and read at the
 * same position on both sides, or every later value shifts.
 */
package com.example.magicmod.networking.packet;

import com.example.magicmod.mana.ClientManaData;
import com.example.magicmod.mana.PlayerMana;
import com.example.magicmod.mana.PlayerManaProvider;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Server-to-client copy of the player's mana, max mana, branch and skill levels and ocular
 * blindness (the arcane tier follows from the mystic level), plus the player's EclipseIntangible
 * flag, which the blindness HUD reads from the client player's persistent data.
 */
public class PacketSyncManaToClient {

    /**
     * A copy taken when the packet is built, so later changes on the server are not sent.
     */
    private final PlayerMana values = new PlayerMana();
    /**
     * Set on the server from the owner's persistent data and sent last, after the blindness value.
     */
    private final boolean intangible;

    public PacketSyncManaToClient(PlayerMana mana) {
        this.values.copyFrom(mana);
        this.intangible = isIntangible(mana);
    }

    /**
     * PlayerMana does not know its player, so the owner is looked up among the online players by
     * their capability instance. No owner found reads as not intangible.
     */
    private static boolean isIntangible(PlayerMana mana) {
        // Scans every online player each time a packet is built, so the cost grows with the player
        // count. The test is by identity, so only the exact capability instance matches, not a
        // copy with equal values.
        for (ServerPlayer player : ServerLifecycleHooks.getCurrentServer().m_6846_().m_11314_()) {
            if (player.getCapability(PlayerManaProvider.PLAYER_MANA).orElse(null) == mana) {
                return player.getPersistentData().m_128471_("EclipseIntangible");
            }
        }
        return false;
    }

    /**
     * Reads in the order toBytes writes. Max mana is set before mana, because setMana clamps to
     * the maximum.
     */
    public PacketSyncManaToClient(FriendlyByteBuf buf) {
        values.setMaxMana(buf.readInt());
        values.setMana(buf.readInt());
        values.setFlowLevel(buf.readInt());
        values.setPowerLevel(buf.readInt());
        values.setBodyLevel(buf.readInt());
        values.setMysticLevel(buf.readInt());
        values.setCastSpeedLevel(buf.readInt());
        values.setSpatialExtLevel(buf.readInt());
        values.setSilentCastLevel(buf.readInt());
        values.setFluidCastLevel(buf.readInt());
        values.setSobrecarregarLevel(buf.readInt());
        values.setCriticoArcanoLevel(buf.readInt());
        values.setImpactoOpressivoLevel(buf.readInt());
        values.setDeepMeditationLevel(buf.readInt());
        values.setToukiAwakeningLevel(buf.readInt());
        values.setBloodConversionLevel(buf.readInt());
        values.setUnshakableFocusLevel(buf.readInt());
        values.setExtendedBondLevel(buf.readInt());
        values.setAccelProcessingLevel(buf.readInt());
        values.setOcularBlindness(buf.readInt());
        this.intangible = buf.readBoolean();
    }

    /**
     * The write order is the read order: max mana, mana, the eighteen level fields, blindness,
     * then the intangible flag.
     */
    public void toBytes(FriendlyByteBuf buf) {
        buf.writeInt(values.getMaxMana());
        buf.writeInt(values.getMana());
        buf.writeInt(values.getFlowLevel());
        buf.writeInt(values.getPowerLevel());
        buf.writeInt(values.getBodyLevel());
        buf.writeInt(values.getMysticLevel());
        buf.writeInt(values.getCastSpeedLevel());
        buf.writeInt(values.getSpatialExtLevel());
        buf.writeInt(values.getSilentCastLevel());
        buf.writeInt(values.getFluidCastLevel());
        buf.writeInt(values.getSobrecarregarLevel());
        buf.writeInt(values.getCriticoArcanoLevel());
        buf.writeInt(values.getImpactoOpressivoLevel());
        buf.writeInt(values.getDeepMeditationLevel());
        buf.writeInt(values.getToukiAwakeningLevel());
        buf.writeInt(values.getBloodConversionLevel());
        buf.writeInt(values.getUnshakableFocusLevel());
        buf.writeInt(values.getExtendedBondLevel());
        buf.writeInt(values.getAccelProcessingLevel());
        buf.writeInt(values.getOcularBlindness());
        buf.writeBoolean(intangible);
    }

    public boolean handle(Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        // Both steps run on the main thread, so ClientManaData and the player's persistent data
        // are never changed from the network thread.
        context.enqueueWork(() -> {
            // Every sync raises ClientManaData's sync count.
            ClientManaData.sync(values);
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
                // There is no local player before a world is joined, so the flag is stored only
                // when a player exists. Otherwise it is dropped, and a later sync has to carry it
                // again.
                if (Minecraft.m_91087_().f_91074_ != null) {
                    Minecraft.m_91087_().f_91074_.getPersistentData().m_128379_("EclipseIntangible", intangible);
                }
            });
        });
        context.setPacketHandled(true);
        return true;
    }
}
