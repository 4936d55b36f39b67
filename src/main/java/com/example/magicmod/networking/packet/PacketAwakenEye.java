/*
 * Handles a client request with no payload that either equips a crimson insight eye the player
 * already carries or, if none is owned, creates two. The checks run in order: a carried eye with
 * fewer than two worn gets equipped and the handler stops; any owned eye is refused; a mystic
 * level below 20 is refused; mana below 5000 is refused. Otherwise it charges the mana, builds two
 * stage-1 active eyes bound to the player, places each through equipToCurios or the inventory
 * fallback, then plays sounds and particles. All of this runs inside the mana capability, so a
 * player without that capability gets no effect and no message.
 */
package com.example.magicmod.networking.packet;

import com.example.magicmod.init.ModItems;
import com.example.magicmod.item.ocular.CrimsonInsightEyeItem;
import com.example.magicmod.mana.PlayerManaProvider;
import com.example.magicmod.util.GrimalText;

import java.util.UUID;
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

public class PacketAwakenEye {

    /**
     * Charged once per awakening, and only after every earlier check has passed.
     */
    public static final int   AWAKEN_MANA_COST   = 5000;
    /**
     * Inclusive threshold: a level of exactly 20 passes. It also picks which of two messages the
     * equip branch sends.
     */
    public static final int   REQ_MYSTIC_LEVEL   = 20;

    public PacketAwakenEye() {}
    /**
     * No payload: the decoder and encoder read and write nothing, so the packet acts only as a
     * trigger.
     */
    public PacketAwakenEye(FriendlyByteBuf buf) {}
    public void toBytes(FriendlyByteBuf buf) {}

    public void handle(Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        context.enqueueWork(() -> {
            // getSender is null when the packet did not come from a player connection, and such
            // packets are ignored.
            ServerPlayer player = context.getSender();
            if (player == null) return;

            player.getCapability(PlayerManaProvider.PLAYER_MANA).ifPresent(mana -> {

                int equippedEyes  = CrimsonInsightEyeItem.countEquippedOcular(player);
                int inventoryEyes = CrimsonInsightEyeItem.countInventoryOcular(player);
                int totalOwned    = equippedEyes + inventoryEyes;

                // Eyes already owned but not worn: move one from the inventory into a curio slot
                if (inventoryEyes > 0 && equippedEyes < 2) {
                    // This branch acts only when the found stack passes the !m_41619_ check.
                    // Either way, the return below ends the handler.
                    ItemStack invEye = CrimsonInsightEyeItem.findOcularInInventory(player);
                    if (!invEye.m_41619_()) {
                        ItemStack toEquip = invEye.m_41777_();
                        toEquip.m_41764_(1);
                        invEye.m_41774_(1);
                        // equipToCurios returns false when no ocular slot qualifies, and the stack
                        // then goes to the m_150109_().m_36054_ call. On success a sound plays and
                        // the message depends on whether the mystic level has reached
                        // REQ_MYSTIC_LEVEL.
                        boolean equipped = equipToCurios(player, toEquip);
                        if (!equipped) {
                            player.m_150109_().m_36054_(toEquip);
                        } else {
                            player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                                SoundEvents.f_11674_, SoundSource.PLAYERS, 1.0F, 1.2F);
                            if (mana.getMysticLevel() < REQ_MYSTIC_LEVEL) {
                                player.m_213846_(GrimalText.tr("grimal.awaken_eye.olho_carmesim_equipado_seu_corpo"));
                            } else {
                                player.m_213846_(GrimalText.tr("grimal.awaken_eye.olho_carmesim_equipado_com_sucesso"));
                            }
                        }
                    }
                    // Returns whatever the outcome, so the level and mana checks and the mana cost
                    // never apply on this path.
                    return;
                }

                // Reached when no eye is carried, or when two or more are already worn. For
                // example, 2 worn plus 1 carried gives totalOwned 3, which leads to the refusal
                // message.
                if (totalOwned > 0) {
                    player.m_213846_(GrimalText.tr("grimal.awaken_eye.voce_ja_possui_olhos_carmesins"));
                    return;
                }

                // The level is checked before mana, so a low-level player is told about the level
                // even when they have enough mana.
                if (mana.getMysticLevel() < REQ_MYSTIC_LEVEL) {
                    player.m_213846_(
                        GrimalText.tr("grimal.awaken_eye.voce_precisa_de_percepcao_mistica"));
                    return;
                }

                // For example, mana 4999 fails here, while mana 5000 passes and is left at 0 after
                // the deduction.
                if (mana.getMana() < AWAKEN_MANA_COST) {
                    player.m_213846_(
                        GrimalText.tr("grimal.awaken_eye.mana_insuficiente_necessario_mana_voce",
                            GrimalText.arg("§c", AWAKEN_MANA_COST), GrimalText.arg("§c", mana.getMana())));
                    return;
                }

                // The deduction happens before the eyes are created and placed; placement falling
                // back to the inventory does not change the cost.
                mana.setMana(mana.getMana() - AWAKEN_MANA_COST);

                UUID             ownerId   = player.m_20148_();
                String           ownerName = player.m_36316_().getName();

                // Two separate stacks are built with identical settings: stage 1, active, and
                // bound to the player's UUID and name.
                ItemStack eyeLeft = new ItemStack(ModItems.CRIMSON_INSIGHT_EYE.get());
                CrimsonInsightEyeItem.setStage(eyeLeft, 1);
                CrimsonInsightEyeItem.setActive(eyeLeft, true);
                CrimsonInsightEyeItem.setOwner(eyeLeft, ownerId, ownerName);

                ItemStack eyeRight = new ItemStack(ModItems.CRIMSON_INSIGHT_EYE.get());
                CrimsonInsightEyeItem.setStage(eyeRight, 1);
                CrimsonInsightEyeItem.setActive(eyeRight, true);
                CrimsonInsightEyeItem.setOwner(eyeRight, ownerId, ownerName);

                // Called once per eye, so the second call runs after the first may have filled a
                // slot. Whichever call returns false hands its eye to the m_150109_().m_36054_
                // call instead.
                if (!equipToCurios(player, eyeLeft))  player.m_150109_().m_36054_(eyeLeft);
                if (!equipToCurios(player, eyeRight)) player.m_150109_().m_36054_(eyeRight);

                player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_12090_, SoundSource.PLAYERS, 0.7F, 1.5F);
                player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                        SoundEvents.f_12513_, SoundSource.PLAYERS, 1.0F, 0.8F);

                // The particle calls need a ServerLevel, so the pattern check guards the cast and
                // skips the particles otherwise.
                if (player.m_9236_() instanceof ServerLevel sl) {
                    sl.m_8767_(ParticleTypes.f_123745_,
                        player.m_20185_(), player.m_20188_(), player.m_20189_(),
                        30, 0.4, 0.4, 0.4, 0.05);
                    sl.m_8767_(ParticleTypes.f_123784_,
                        player.m_20185_(), player.m_20188_(), player.m_20189_(),
                        50, 0.6, 0.6, 0.6, 0.1);
                }

                player.m_213846_(
                    GrimalText.tr("grimal.awaken_eye.o_despertar_carmesim_voce_despertou"));
            });
        });
        context.setPacketHandled(true);
    }

    /**
     * Looks up the "ocular" group in the player's Curios inventory and stores eyeStack in the
     * first slot whose stack passes the m_41619_ check. It returns false when the player has no
     * Curios inventory, the group is absent, or no slot passes the check.
     */
    private boolean equipToCurios(ServerPlayer player, ItemStack eyeStack) {
        LazyOptional<ICuriosItemHandler> curiosOpt = CuriosApi.getCuriosInventory(player);
        if (curiosOpt.isPresent()) {
            ICuriosItemHandler handler = curiosOpt.orElse(null);
            if (handler != null) {
                ICurioStacksHandler ocularHandler = handler.getCurios().get("ocular");
                if (ocularHandler != null) {
                    IDynamicStackHandler stacks = ocularHandler.getStacks();
                    for (int i = 0; i < stacks.getSlots(); i++) {
                        // The loop stops at the first qualifying slot, and all other slots are
                        // left untouched.
                        if (stacks.getStackInSlot(i).m_41619_()) {
                            stacks.setStackInSlot(i, eyeStack);
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }
}
