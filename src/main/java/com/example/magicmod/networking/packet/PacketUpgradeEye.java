/*
 * Handles an empty client request on the server thread that raises the stage of the sender's
 * equipped CrimsonInsightEyeItem by one, up to stage 3. It checks, in order, for an equipped eye,
 * the stage cap, the player's XP field and the available mana. It then takes the mana before the
 * XP and syncs the mana to the client. Finally it writes the new stage onto every matching stack
 * in the curios "ocular" slots and in two of the player's inventory lists, and plays sounds,
 * particles and a message.
 */
package com.example.magicmod.networking.packet;

import com.example.magicmod.item.ocular.CrimsonInsightEyeItem;
import com.example.magicmod.mana.GrimalManaManager;
import com.example.magicmod.mana.PlayerManaProvider;
import com.example.magicmod.networking.Messages;
import com.example.magicmod.util.GrimalText;

import java.util.function.Supplier;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.network.NetworkEvent;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

public class PacketUpgradeEye {
    public PacketUpgradeEye() {
    }

    /**
     * No fields are carried, so decoding and encoding do nothing.
     */
    public PacketUpgradeEye(FriendlyByteBuf buf) {
    }

    public void toBytes(FriendlyByteBuf buf) {
    }

    /**
     * Unlike the pocket packet's handler this one returns nothing. The packet is marked handled at
     * once, before the queued work runs.
     */
    public void handle(Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) return;

            // All the upgrade work runs only when the mana capability is present; without it the
            // request is dropped with no message.
            player.getCapability(PlayerManaProvider.PLAYER_MANA).ifPresent(mana -> {
                ItemStack equippedEye = CrimsonInsightEyeItem.findEquippedOcular(player);
                // Only the equipped stack sets the current stage; eyes carried elsewhere are not
                // consulted.
                if (equippedEye.m_41619_()) {
                    player.m_213846_(GrimalText.tr("grimal.upgrade_eye.voce_precisa_de_olhos_carmesins"));
                    return;
                }

                int currentStage = CrimsonInsightEyeItem.getStage(equippedEye);
                // Only stages below 3 can be raised, so 3 is the highest stage this handler
                // produces.
                if (currentStage >= 3) {
                    player.m_213846_(GrimalText.tr("grimal.upgrade_eye.seus_olhos_carmesins_ja_atingiram"));
                    return;
                }

                // Costs are looked up by the stage being left. At stage 1, for example, the
                // stage-1 XP and mana costs are charged and the result is stage 2.
                int reqXp = CrimsonInsightEyeItem.getXpCostForUpgrade(currentStage);
                int reqMana = CrimsonInsightEyeItem.getManaCostForUpgrade(currentStage);

                // Check XP
                if (player.f_36078_ < reqXp) {
                    player.m_213846_(GrimalText.tr("grimal.upgrade_eye.niveis_de_xp_insuficientes_requer", GrimalText.arg("§c", reqXp), GrimalText.arg("§c", player.f_36078_)));
                    return;
                }

                // Check Mana
                int available = GrimalManaManager.getTotalAvailableMana(player);
                // This check reports both numbers to the player. The consume call below still has
                // its result checked, because it can return false on its own.
                if (available < reqMana) {
                    player.m_213846_(GrimalText.tr("grimal.upgrade_eye.mana_insuficiente_requer_mana_voce", GrimalText.arg("§c", reqMana), GrimalText.arg("§c", available)));
                    return;
                }

                // Consume
                if (!GrimalManaManager.consumeMana(player, reqMana)) {
                    // A failed consumption ends the upgrade with no message and no XP taken.
                    return;
                }
                // XP is taken only after mana succeeds, by passing the negated cost, so no path
                // takes one cost without the other.
                player.m_6749_(-reqXp);
                // The mana sync is sent before any stage is written.
                Messages.sendToPlayer(new PacketSyncManaToClient(mana), player);

                // Update level
                int nextStage = currentStage + 1;

                // Apply to Equipped in Curios
                LazyOptional<ICuriosItemHandler> curiosOpt = CuriosApi.getCuriosInventory(player);
                // An absent handler, or a missing "ocular" entry, only skips the curios pass; the
                // inventory passes below still run.
                if (curiosOpt.isPresent()) {
                    ICuriosItemHandler handler = curiosOpt.orElse(null);
                    if (handler != null) {
                        ICurioStacksHandler ocularHandler = handler.getCurios().get("ocular");
                        if (ocularHandler != null) {
                            IDynamicStackHandler slotStacks = ocularHandler.getStacks();
                            for (int i = 0; i < slotStacks.getSlots(); i++) {
                                ItemStack st = slotStacks.getStackInSlot(i);
                                // A stack matches by its item class or by OCULAR_TAG, and every
                                // match gets nextStage. A second eye at stage 0 would therefore
                                // jump straight to 2 when the equipped one goes from 1 to 2.
                                if (!st.m_41619_() && (st.m_41720_() instanceof CrimsonInsightEyeItem || st.m_204117_(CrimsonInsightEyeItem.OCULAR_TAG))) {
                                    CrimsonInsightEyeItem.setStage(st, nextStage);
                                }
                            }
                        }
                    }
                }

                // Apply to inventory
                for (ItemStack st : player.m_150109_().f_35974_) {
                    if (!st.m_41619_() && (st.m_41720_() instanceof CrimsonInsightEyeItem || st.m_204117_(CrimsonInsightEyeItem.OCULAR_TAG))) {
                        CrimsonInsightEyeItem.setStage(st, nextStage);
                    }
                }
                // The same match test and stage write run over a second inventory list.
                for (ItemStack st : player.m_150109_().f_35976_) {
                    if (!st.m_41619_() && (st.m_41720_() instanceof CrimsonInsightEyeItem || st.m_204117_(CrimsonInsightEyeItem.OCULAR_TAG))) {
                        CrimsonInsightEyeItem.setStage(st, nextStage);
                    }
                }

                // FX & Sounds
                player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_12496_, SoundSource.PLAYERS, 1.0f, 1.0f);
                player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_12090_, SoundSource.PLAYERS, 0.6f, 1.6f);

                // Particles are spawned only when the level is a ServerLevel; the sounds above
                // play in either case.
                if (player.m_9236_() instanceof ServerLevel serverLevel) {
                    serverLevel.m_8767_(ParticleTypes.f_123809_, player.m_20185_(), player.m_20188_(), player.m_20189_(), 40, 0.5, 0.5, 0.5, 0.5);
                    serverLevel.m_8767_(ParticleTypes.f_123745_, player.m_20185_(), player.m_20188_(), player.m_20189_(), 20, 0.4, 0.4, 0.4, 0.05);
                }

                // The stage name is taken from nextStage, so it matches the stage just written.
                player.m_213846_(GrimalText.tr("grimal.upgrade_eye.evolucao_ocular_seus_olhos_carmesins", GrimalText.arg("§c", CrimsonInsightEyeItem.getStageName(nextStage))));
            });
        });
        context.setPacketHandled(true);
    }
}
