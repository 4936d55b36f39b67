/*
 * Handles a client request with no payload that moves the sending player into or out of a pocket
 * dimension on the server thread. Entering from another level needs an eye item and a loaded
 * pocket level. A crossing in either direction costs 150 mana and adds 10 ocular blindness, which
 * is then synced to the client. Entering stores the origin level id and coordinates in the
 * player's persistent data, and leaving reads them back, so the two branches share those four
 * keys.
 */
package com.example.magicmod.networking.packet;

import com.example.magicmod.mana.GrimalManaManager;
import com.example.magicmod.mana.PlayerManaProvider;
import com.example.magicmod.networking.Messages;
import com.example.magicmod.util.GrimalText;
import com.example.magicmod.worldgen.dimension.ModDimensions;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

public class PacketTeleportPocketDimension {

    public PacketTeleportPocketDimension() {}

    /**
     * The packet carries no fields, so decoding and encoding read and write nothing, and both
     * constructors give the same empty request.
     */
    public PacketTeleportPocketDimension(FriendlyByteBuf buf) {}

    public void toBytes(FriendlyByteBuf buf) {}

    /**
     * The packet is marked handled and true is returned before the queued work has run, so an
     * early return inside the lambda drops the request with at most a message.
     */
    public boolean handle(Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // With no sending player there is no one to move, so nothing happens.
            if (player == null) return;

            ServerLevel currentLevel = player.m_284548_();
            // This flag picks the path for every later step; the eye and pocket-level checks apply
            // only when entering.
            boolean isInsidePocket = ModDimensions.isPocketDimension(currentLevel);

            if (!isInsidePocket) {
                // The eye is looked up through PacketCaptureEntity's helper and is not changed
                // here.
                ItemStack eye = PacketCaptureEntity.findKakuriyoEye(player);
                if (eye.m_41619_()) {
                    player.m_5661_(GrimalText.tr("grimal.cast_eclipse_power.requer_o_olho_do_eclipse"), true);
                    return;
                }
            }

            ServerLevel pocketLevel = ModDimensions.getPocketLevel(player.m_20194_());
            // Inside the pocket the pocket level is never used, so a null value only stops entry.
            // Both checks come before mana is spent, so a refused entry costs nothing.
            if (!isInsidePocket && pocketLevel == null) return;

            // Mana is taken before any movement. If consumption fails, no blindness is added and
            // the player stays put.
            if (!GrimalManaManager.consumeMana(player, 150)) {
                player.m_5661_(GrimalText.tr("grimal.teleport_pocket_dimension.mana_insuficiente_para_cruzar_as"), true);
                return;
            }

            // Blindness rises by 10 on each crossing in either direction, and the new total is
            // sent so the client shows the same value as the server.
            player.getCapability(PlayerManaProvider.PLAYER_MANA).ifPresent(mana -> {
                mana.addOcularBlindness(10);
                Messages.sendToPlayer(new PacketSyncBlindnessToClient(mana.getOcularBlindness()), player);
            });

            if (isInsidePocket) {
                // Return player to overworld / saved dimension
                String returnDimStr = player.getPersistentData().m_128461_("PocketReturnDim");
                // If the stored id cannot be parsed, or names no level the server returns, the
                // level from the fallback call below is used instead.
                ResourceLocation dimLoc = ResourceLocation.m_135820_(returnDimStr);
                ServerLevel returnLevel = dimLoc != null ? player.m_20194_().m_129880_(ResourceKey.m_135785_(Registries.f_256858_, dimLoc)) : null;
                
                if (returnLevel == null) returnLevel = player.m_20194_().m_129783_();
                
                double rx = player.getPersistentData().m_128459_("PocketReturnX");
                double ry = player.getPersistentData().m_128459_("PocketReturnY");
                double rz = player.getPersistentData().m_128459_("PocketReturnZ");
                
                // All three coordinates reading as zero counts as "no saved position", and a real
                // save at exactly 0, 0, 0 is treated the same way. For example, a spawn block at
                // 10, 64, -3 gives a destination of 10.5, 64, -2.5.
                if (rx == 0 && ry == 0 && rz == 0) {
                    BlockPos spawn = returnLevel.m_220360_();
                    rx = spawn.m_123341_() + 0.5;
                    ry = spawn.m_123342_();
                    rz = spawn.m_123343_() + 0.5;
                }
                
                // Particles and Sound at Origin
                currentLevel.m_8767_(ParticleTypes.f_123789_, player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(), 40, 0.5, 0.8, 0.5, 0.1);
                currentLevel.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_12287_, SoundSource.PLAYERS, 1.0F, 1.0F);
                
                // Origin effects are played before this call while the player is still in that
                // level, and destination effects after it in the target level. The current
                // rotation is carried over.
                player.m_8999_(returnLevel, rx, ry, rz, player.m_146908_(), player.m_146909_());
                player.f_19789_ = 0.0F; // Clear fall distance
                
                // Particles and Sound at Destination
                returnLevel.m_8767_(ParticleTypes.f_123760_, rx, ry + 1.0, rz, 40, 0.5, 0.8, 0.5, 0.1);
                returnLevel.m_6263_(null, rx, ry, rz, SoundEvents.f_12287_, SoundSource.PLAYERS, 1.0F, 1.0F);
                
                player.m_5661_(GrimalText.tr("grimal.teleport_pocket_dimension.kakuriyo_retornando_ao_plano_fisico"), true);
            } else {
                // Saves current dimension & coordinates
                player.getPersistentData().m_128359_("PocketReturnDim", currentLevel.m_46472_().m_135782_().toString());
                // The return point is saved before the teleport so the leaving branch can restore
                // it, and each entry overwrites the previous save.
                player.getPersistentData().m_128347_("PocketReturnX", player.m_20185_());
                player.getPersistentData().m_128347_("PocketReturnY", player.m_20186_());
                player.getPersistentData().m_128347_("PocketReturnZ", player.m_20189_());
                
                // Particles and Sound at Origin
                currentLevel.m_8767_(ParticleTypes.f_123789_, player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(), 40, 0.5, 0.8, 0.5, 0.1);
                currentLevel.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_12287_, SoundSource.PLAYERS, 1.0F, 1.0F);
                
                // Entry always lands at 0.5, 67, 0.5, the centre of block 0, 67, 0, whatever the
                // saved origin was. The destination particles start half a block higher, at 67.5.
                player.m_8999_(pocketLevel, 0.5, 67.0, 0.5, player.m_146908_(), player.m_146909_());
                player.f_19789_ = 0.0F;
                
                // Particles and Sound at Destination
                pocketLevel.m_8767_(ParticleTypes.f_123760_, 0.5, 67.5, 0.5, 40, 0.5, 0.8, 0.5, 0.1);
                pocketLevel.m_6263_(null, 0.5, 67.0, 0.5, SoundEvents.f_12287_, SoundSource.PLAYERS, 1.0F, 1.0F);
                
                player.m_5661_(GrimalText.tr("grimal.teleport_pocket_dimension.kakuriyo_voce_adentrou_sua_dimensao"), true);
            }
        });
        context.setPacketHandled(true);
        return true;
    }
}
