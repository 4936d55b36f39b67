/*
 * Implements the spell scroll item, which casts one of eleven spells chosen by the "spell" string
 * in the stack's tag. The right-click and block-use handlers also accept a held BoundGrimoireItem
 * and read its active scroll instead. Right-click either starts channelling or refuses at once.
 * While the use is held, m_5929_ draws casting bars, particles and rising sounds. On release,
 * m_5551_ compares the charge time with SpellHelper's modified cast time and applies the spell on
 * the server side only. Ground-circle spells instead place a preloaded BloodCircle block when used
 * on a block, and mark spells first store a target when the scroll hits an entity.
 */
package com.example.magicmod.item;

import com.example.magicmod.block.BloodCircleBlock;
import com.example.magicmod.block.entity.BloodCircleBlockEntity;
import com.example.magicmod.config.ModConfigs;
import com.example.magicmod.entity.RhoAiasEntity;
import com.example.magicmod.init.ModBlocks;
import com.example.magicmod.init.ModEffects;
import com.example.magicmod.init.ModItems;
import com.example.magicmod.mana.BloodCircleSpells;
import com.example.magicmod.mana.EmpathicBondManager;
import com.example.magicmod.mana.GrimalManaManager;
import com.example.magicmod.mana.PlayerManaProvider;
import com.example.magicmod.networking.Messages;
import com.example.magicmod.networking.packet.PacketSyncManaToClient;
import com.example.magicmod.util.ArcaneTierHelper;
import com.example.magicmod.util.GrimalText;
import com.example.magicmod.util.SpellHelper;
import com.example.magicmod.util.TargetingHelper;

import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.util.ITeleporter;

import org.joml.Vector3f;

/**
 * Declares no fields. All per-scroll state (spell id, marked entity UUID and name, memorized
 * projection) lives in the stack's tag, so two scrolls of this item differ only by that tag.
 */
public class SpellScrollItem extends Item {

    public SpellScrollItem(Properties pProperties) {
        super(pProperties);
    }

    /**
     * Picks the name from the "spell" tag. Each known id maps to its own
     * item.grimal.spell_scroll.* key. A stack without a tag, without "spell", or with an unknown
     * id falls through to the .empty key at the end. Three spells change their name once the
     * scroll has been filled in by casting or marking.
     */
    @Override
    public Component m_7626_(ItemStack pStack) {
        if (pStack.m_41782_() && pStack.m_41783_().m_128441_("spell")) {
            String spell = pStack.m_41783_().m_128461_("spell");
            switch (spell) {
                case "iron_shield" -> {
                    return Component.m_237115_("item.grimal.spell_scroll.iron_shield");
                }
                case "healing_breath" -> {
                    return Component.m_237115_("item.grimal.spell_scroll.healing_breath");
                }
                case "alert_barrier" -> {
                    return Component.m_237115_("item.grimal.spell_scroll.alert_barrier");
                }
                case "life_drain" -> {
                    return Component.m_237115_("item.grimal.spell_scroll.life_drain");
                }
                case "teleport_barrier" -> {
                    return Component.m_237115_("item.grimal.spell_scroll.teleport_barrier");
                }
                case "arcane_convergence" -> {
                    return Component.m_237115_("item.grimal.spell_scroll.arcane_convergence");
                }
                case "projection" -> {
                    // After a projection has memorized an item, the saved stack is rebuilt from
                    // the ProjectedItem compound only to borrow its name, which is appended after
                    // the translated prefix.
                    if (pStack.m_41783_().m_128441_("ProjectedItem")) {
                        ItemStack saved = ItemStack.m_41712_(pStack.m_41783_().m_128469_("ProjectedItem"));
                        return GrimalText.tr("grimal.spell_scroll.pergaminho_projecao_de").m_7220_(saved.m_41786_());
                    }
                    return Component.m_237115_("item.grimal.spell_scroll.projection");
                }
                case "teleport_mark" -> {
                    // MarkedEntityName is written by tryMarkEntity together with the UUID, so a
                    // marked scroll shows the target's name as plain text after the prefix. The
                    // transposition case below follows the same rule with its own prefix.
                    if (pStack.m_41783_().m_128441_("MarkedEntityName")) {
                        return GrimalText.tr("grimal.spell_scroll.pergaminho_evocar").m_130946_(pStack.m_41783_().m_128461_("MarkedEntityName"));
                    }
                    return Component.m_237115_("item.grimal.spell_scroll.teleport_mark");
                }
                case "transposition_mark" -> {
                    if (pStack.m_41783_().m_128441_("MarkedEntityName")) {
                        return GrimalText.tr("grimal.spell_scroll.pergaminho_transpor_com").m_130946_(pStack.m_41783_().m_128461_("MarkedEntityName"));
                    }
                    return Component.m_237115_("item.grimal.spell_scroll.transposition_mark");
                }
                case "empathic_bond" -> {
                    return Component.m_237115_("item.grimal.spell_scroll.empathic_bond");
                }
                case "rho_aias" -> {
                    return Component.m_237115_("item.grimal.spell_scroll.rho_aias");
                }
            }
        }
        return Component.m_237115_("item.grimal.spell_scroll.empty");
    }

    /**
     * Base mana cost before SpellHelper's reduction. Six entries read config values. The two mark
     * spells, empathic_bond and rho_aias use fixed numbers, and the tooltip repeats those same
     * literals, so changing one here means changing the tooltip too. Unknown or empty ids fall
     * through to 0.
     */
    private int getManaCost(String spell) {
        switch (spell) {
            case "iron_shield": return ModConfigs.SHIELD_SCROLL_COST.get();
            case "healing_breath": return ModConfigs.HEAL_SCROLL_COST.get();
            case "alert_barrier": return ModConfigs.ALERT_SCROLL_COST.get();
            case "life_drain": return ModConfigs.LIFE_DRAIN_INSTALL_COST.get();
            case "teleport_barrier": return ModConfigs.TELEPORT_BARRIER_INSTALL_COST.get();
            case "arcane_convergence": return 0; // Grátis
            case "projection": return ModConfigs.PROJECTION_SCROLL_COST.get();
            case "teleport_mark": return 700;
            case "transposition_mark": return 700;
            case "empathic_bond": return 50;
            case "rho_aias": return 150;
        }
        return 0;
    }

    /**
     * Use duration for channelled spells. The eight spells listed get 72000 ticks so the player
     * can keep holding, and m_5551_ derives charge time as this value minus the remaining ticks.
     * Ground circles and unknown ids return 0; m_7203_ never starts using those anyway. m_5929_
     * subtracts from a literal 72000 rather than calling this, so the two must stay in step.
     */
    @Override
    public int m_8105_(ItemStack pStack) {
        if (pStack.m_41782_() && pStack.m_41783_().m_128441_("spell")) {
            String spell = pStack.m_41783_().m_128461_("spell");
            if (spell.equals("iron_shield") || spell.equals("arcane_convergence") || spell.equals("projection") || spell.equals("healing_breath") || spell.equals("teleport_mark") || spell.equals("transposition_mark") || spell.equals("rho_aias") || spell.equals("empathic_bond")) {
                return 72000;
            }
        }
        return 0;
    }

    /**
     * Only iron_shield, arcane_convergence and projection get the BOW pose while held. The other
     * channelled spells use NONE, so their charge shows only through particles and the casting
     * bar.
     */
    @Override
    public UseAnim m_6164_(ItemStack pStack) {
        if (pStack.m_41782_() && pStack.m_41783_().m_128441_("spell")) {
            String spell = pStack.m_41783_().m_128461_("spell");
            if (spell.equals("iron_shield") || spell.equals("arcane_convergence") || spell.equals("projection")) {
                return UseAnim.BOW;
            }
        }
        return UseAnim.NONE;
    }

    /**
     * Right-click entry point. It resolves the scroll, directly or through a grimoire's active
     * slot, and then either starts using the held stack so m_5929_ and m_5551_ run, or ends at
     * once. No mana is ever charged here. For rho_aias, empathic_bond and the remaining spells, a
     * server-side mana check only lets a player who is short on mana see a message before anything
     * starts.
     */
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level pLevel, Player pPlayer, InteractionHand pUsedHand) {
        // heldStack is what gets returned and started, while scrollStack is only read to choose
        // the branch. A grimoire is therefore started as itself, even though its active scroll
        // decides what happens.
        ItemStack heldStack = pPlayer.m_21120_(pUsedHand);
        ItemStack scrollStack = heldStack;

        if (scrollStack.m_41720_() instanceof BoundGrimoireItem) {
            scrollStack = BoundGrimoireItem.getActiveScroll(scrollStack);
        }

        if (scrollStack.m_41782_() && scrollStack.m_41783_().m_128441_("spell")) {
            String spell = scrollStack.m_41783_().m_128461_("spell");

            // Mark spells cannot be evoked before tryMarkEntity has stored MarkedEntityUUID. The
            // refusal message is sent only from the server side, but both sides return the same
            // fail result, so neither side starts the use.
            if (spell.equals("teleport_mark") || spell.equals("transposition_mark")) {
                if (!scrollStack.m_41783_().m_128441_("MarkedEntityUUID")) {
                    if (!pLevel.m_5776_()) pPlayer.m_5661_(GrimalText.tr("grimal.spell_scroll.voce_precisa_bater_em_uma"), true);
                    return InteractionResultHolder.m_19100_(heldStack);
                }

                // Use starts without any mana check. The 700 evocation cost is checked and charged
                // only in m_5551_, after the channel completes.
                pPlayer.m_6672_(pUsedHand);
                return InteractionResultHolder.m_19096_(heldStack);
            }

            // Unlike iron_shield, these two check mana before channelling, on the server only. The
            // client skips the check and starts using regardless, while the server returns fail
            // when the player is short on mana.
            if (spell.equals("rho_aias") || spell.equals("empathic_bond")) {
                if (!pLevel.m_5776_()) {
                    int costReduced = SpellHelper.getModifiedManaCost(pPlayer, this.getManaCost(spell));
                    // A one-element array holds the flag because the capability lambda can only
                    // capture effectively final locals. If the capability is absent, ifPresent
                    // never runs and the flag stays true, so the use goes ahead.
                    final boolean[] hasEnoughMana = {true};

                    pPlayer.getCapability(PlayerManaProvider.PLAYER_MANA).ifPresent(mana -> {
                        if (mana.getMana() < costReduced) {
                            pPlayer.m_5661_(GrimalText.tr("grimal.spell_scroll.voce_nao_tem_mana_suficiente", GrimalText.arg("§c", costReduced)), true);
                            hasEnoughMana[0] = false;
                        }
                    });
                    if (!hasEnoughMana[0]) return InteractionResultHolder.m_19100_(heldStack);
                }
                // Começa a canalizar o Escudo/Vínculo
                pPlayer.m_6672_(pUsedHand);
                return InteractionResultHolder.m_19096_(heldStack);
            }

            // These four channel with no mana check here. Each one checks or simply subtracts mana
            // when it is released in m_5551_.
            if (spell.equals("iron_shield") || spell.equals("arcane_convergence") || spell.equals("projection") || spell.equals("healing_breath")) {
                pPlayer.m_6672_(pUsedHand);
                return InteractionResultHolder.m_19096_(heldStack);
            } else {
                // Remaining ids are the three ground circles and any unrecognised spell. On the
                // server, a mana check runs first and decides which message appears: the shortfall
                // message, or for ground circles the hint to use the scroll on a block. Nothing is
                // consumed here, because installation happens in m_6225_.
                if (!pLevel.m_5776_()) {
                    int costReduced = SpellHelper.getModifiedManaCost(pPlayer, this.getManaCost(spell));
                    final boolean[] hasEnoughMana = {true};

                    pPlayer.getCapability(PlayerManaProvider.PLAYER_MANA).ifPresent(mana -> {
                        if (mana.getMana() < costReduced) {
                            pPlayer.m_5661_(GrimalText.tr("grimal.spell_scroll.voce_nao_tem_mana_suficiente_2", GrimalText.arg("§c", costReduced)), true);
                            hasEnoughMana[0] = false;
                        }
                    });

                    if (!hasEnoughMana[0]) return InteractionResultHolder.m_19100_(heldStack);

                    switch (spell) {
                        case "alert_barrier", "life_drain", "teleport_barrier" -> {
                            pPlayer.m_5661_(GrimalText.tr("grimal.spell_scroll.use_este_pergaminho_em_um"), true);
                            return InteractionResultHolder.m_19100_(heldStack);
                        }
                    }
                }
                // Reached on the client for these ids, or on the server for an id that is neither
                // channelled nor a ground circle. The sided result depends only on which side is
                // running.
                return InteractionResultHolder.m_19092_(heldStack, pLevel.m_5776_());
            }
        }
        // A stack with no tag or no spell id does nothing and passes.
        return InteractionResultHolder.m_19098_(heldStack);
    }

    /**
     * Hands the stack back unchanged, so this path neither casts anything nor uses up the scroll;
     * casting is done in m_5551_.
     */
    @Override
    public ItemStack m_5922_(ItemStack pStack, Level pLevel, LivingEntity pEntityLiving) {
        return pStack;
    }

    /**
     * Release handler and the only place where spells take effect. Each branch compares the charge
     * with SpellHelper.getModifiedCastTime(player, base, tier) and does nothing on an early
     * release, so neither mana nor the scroll is lost. The client half only draws release
     * particles. The server half charges mana, applies the spell and uses up the scroll unless the
     * player's f_35937_ flag is set.
     */
    @Override
    public void m_5551_(ItemStack pStack, Level pLevel, LivingEntity pLivingEntity, int pTimeLeft) {
        if (pLivingEntity instanceof Player player) {
            // A tagless stack yields an empty id, which matches no branch below, so releasing it
            // has no effect.
            String spell = pStack.m_41783_() != null ? pStack.m_41783_().m_128461_("spell") : "";

            // Partículas visuais (apenas no cliente)
            if (pLevel.m_5776_() && pLevel instanceof ClientLevel clientLevel) {
                // Example: released with 71890 ticks left on a 72000 duration, the charge is 110
                // ticks, which clears the 100-tick threshold below.
                int chargeTime = this.m_8105_(pStack) - pTimeLeft;

                if (spell.equals("teleport_mark") || spell.equals("transposition_mark")) {
                    // The threshold here is the unmodified 100 ticks, independent of the modified
                    // cast time that the server checks.
                    if (chargeTime >= 100) {
                        // The ring's centre sits two blocks out along the horizontal parts of the
                        // look vector, at foot height. This matches the spot where the server
                        // places an evoked entity.
                        double px = player.m_20185_() + player.m_20154_().f_82479_ * 2.0;
                        double py = player.m_20186_();
                        double pz = player.m_20189_() + player.m_20154_().f_82481_ * 2.0;

                        // Draws three stacked rings 0.7 blocks apart. Each ring has 20 points
                        // spaced 0.314159... radians apart, so the 20 steps make one full turn of
                        // radius 1 around the centre.
                        for (int h = 0; h < 3; ++h) {
                            double pyH = py + (h * 0.7);
                            for (int i = 0; i < 20; ++i) {
                                double angle = i * 0.3141592653589793;
                                double x = px + (Math.cos(angle) * 1.0);
                                double z = pz + (Math.sin(angle) * 1.0);
                                clientLevel.m_7107_(ParticleTypes.f_123760_, x, pyH, z, 0.0, 0.0, 0.0);
                                clientLevel.m_7107_(new DustParticleOptions(new Vector3f(0.9F, 0.1F, 0.1F), 1.5F), x, pyH, z, 0.0, 0.0, 0.0);
                            }
                        }
                        // Fifteen extra particles scatter within a quarter block either side
                        // horizontally and up to two blocks high, drifting upward at 0.02.
                        for (int i = 0; i < 15; ++i) {
                            double x = px + (player.m_217043_().m_188500_() - 0.5) * 0.5;
                            double y = py + (player.m_217043_().m_188500_() * 2.0);
                            double z = pz + (player.m_217043_().m_188500_() - 0.5) * 0.5;
                            clientLevel.m_7107_(ParticleTypes.f_123799_, x, y, z, 0.0, 0.02, 0.0);
                        }
                    }
                } else if (spell.equals("healing_breath")) {
                    // The client burst appears after a fixed 20-tick charge, independent of the
                    // 60-tick base that the server checks.
                    if (chargeTime >= 20) {
                        for (int i = 0; i < 20; ++i) {
                            double x = player.m_20185_() + (player.m_217043_().m_188500_() - 0.5) * 1.0;
                            double y = player.m_20186_() + 1.0 + (player.m_217043_().m_188500_() - 0.5) * 0.5;
                            double z = player.m_20189_() + (player.m_217043_().m_188500_() - 0.5) * 1.0;
                            clientLevel.m_7107_(ParticleTypes.f_123750_, x, y, z, 0.0, 0.05, 0.0);
                        }
                    }
                }
            }

            // A magia só "ocorre" no servidor
            if (!pLevel.m_5776_()) {
                // The cost is resolved once on release, and every branch below shares this reduced
                // value. arcane_convergence starts from a base of 0.
                int baseCost = this.getManaCost(spell);
                int costReduced = SpellHelper.getModifiedManaCost(player, baseCost);

                if (spell.equals("iron_shield")) {
                    int castTime = this.m_8105_(pStack) - pTimeLeft;
                    // Base of 30 ticks with tier argument 1. If the charge falls short of the
                    // result, the release simply does nothing.
                    int requiredCastTime = SpellHelper.getModifiedCastTime(player, 30, 1);

                    if (castTime >= requiredCastTime) {
                        // If consumeMana returns false, the method returns before any effect and
                        // before the scroll is used up.
                        if (!GrimalManaManager.consumeMana(player, costReduced)) return;

                        // Overcharge needs both a true isOvercharged result for this charge and a
                        // positive Sobrecarregar level; otherwise the normal branch runs.
                        boolean overcharged = SpellHelper.isOvercharged(player, castTime, requiredCastTime);
                        int levelSob = SpellHelper.getSobrecarregarLevel(player);

                        if (overcharged && levelSob > 0) {
                            // When overcharged, both effects last 1200 ticks at amplifier 1, twice
                            // the 600 ticks at amplifier 0 of a normal cast.
                            int duration = 1200;
                            player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, duration, 1));
                            player.m_7292_(new MobEffectInstance(MobEffects.f_19600_, duration, 1));

                            ServerLevel sl = (ServerLevel) pLevel;
                            sl.m_8767_(ParticleTypes.f_123812_, player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(), 1, 0.0, 0.0, 0.0, 0.0);
                            sl.m_8767_(ParticleTypes.f_123808_, player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(), 35, 0.7, 0.7, 0.7, 0.3);

                            pLevel.m_5594_(null, player.m_20183_(), SoundEvents.f_11913_, SoundSource.PLAYERS, 0.7F, 1.2F);
                            pLevel.m_5594_(null, player.m_20183_(), SoundEvents.f_11671_, SoundSource.PLAYERS, 1.0F, 1.0F);
                        } else {
                            player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 600, 0));
                            player.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 600, 0));

                            ServerLevel sl = (ServerLevel) pLevel;
                            sl.m_8767_(ParticleTypes.f_123809_, player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(), 25, 0.5, 0.5, 0.5, 0.15);
                            pLevel.m_5594_(null, player.m_20183_(), SoundEvents.f_11677_, SoundSource.PLAYERS, 1.0F, 0.8F);
                            pLevel.m_5594_(null, player.m_20183_(), SoundEvents.f_144243_, SoundSource.PLAYERS, 1.0F, 1.0F);
                        }

                        // The scroll is used up only after a successful cast, and only when the
                        // player's f_35937_ flag is unset.
                        if (!player.m_150110_().f_35937_) pStack.m_41774_(1);
                    }
                }

                // --- Rho Aias ---
                if (spell.equals("rho_aias")) {
                    int castTime = this.m_8105_(pStack) - pTimeLeft;
                    // Rho Aias shares the 60-tick base and tier 2 with empathic_bond and
                    // healing_breath.
                    int requiredCastTime = SpellHelper.getModifiedCastTime(player, 60, 2);

                    if (castTime >= requiredCastTime) {
                        if (!GrimalManaManager.consumeMana(player, costReduced)) return;

                        // Posição da entidade: 2.5 blocos à frente dos olhos do jogador
                        Vec3 lookVec = player.m_20154_();
                        // Scales the look vector by 2.5 from the eye position, so the entity
                        // appears along the line of sight, including up or down. The entity also
                        // receives the player's m_146908_ and m_146909_ values and UUID.
                        Vec3 spawnVec = player.m_20299_(1.0F).m_82549_(lookVec.m_82490_(2.5));

                        RhoAiasEntity rho = new RhoAiasEntity(pLevel, spawnVec, player.m_146908_(), player.m_146909_(), player.m_20148_());
                        pLevel.m_7967_(rho);

                        // SFX de invocação
                        pLevel.m_5594_(null, player.m_20183_(), SoundEvents.f_11736_, SoundSource.PLAYERS, 1.0F, 1.5F);
                        pLevel.m_5594_(null, player.m_20183_(), SoundEvents.f_276532_, SoundSource.PLAYERS, 1.2F, 0.8F);
                        pLevel.m_5594_(null, player.m_20183_(), SoundEvents.f_11862_, SoundSource.PLAYERS, 0.8F, 1.2F);

                        if (!player.m_150110_().f_35937_) pStack.m_41774_(1);
                    }
                }

                // --- Vínculo Empático (Empathic Bond) ---
                if (spell.equals("empathic_bond")) {
                    int castTime = this.m_8105_(pStack) - pTimeLeft;
                    int requiredCastTime = SpellHelper.getModifiedCastTime(player, 60, 2);

                    if (castTime >= requiredCastTime) {
                        // Mana is only checked here. The subtraction waits until a valid target is
                        // found, so a miss or a refused player target costs nothing.
                        final boolean[] hasEnoughMana = {true};
                        player.getCapability(PlayerManaProvider.PLAYER_MANA).ifPresent(mana -> {
                            if (mana.getMana() < costReduced) {
                                player.m_5661_(GrimalText.tr("grimal.spell_scroll.voce_nao_tem_mana_suficiente_2", GrimalText.arg("§c", costReduced)), true);
                                hasEnoughMana[0] = false;
                            }
                        });
                        if (!hasEnoughMana[0]) return;

                        // Targeting reaches a fixed 15 blocks. Only a LivingEntity whose m_6084_
                        // is true can be bonded.
                        Entity target = TargetingHelper.getTargetEntity(player, 15.0);
                        if (target instanceof LivingEntity living && living.m_6084_()) {
                            // Jogadores em Criativo ou Espectador não podem ser vinculados
                            if (target instanceof Player playerTarget) {
                                if (playerTarget.m_7500_() || playerTarget.m_5833_()) {
                                    player.m_5661_(GrimalText.tr("grimal.spell_scroll.nao_e_possivel_vincular_jogadores"), true);
                                    return;
                                }
                            }

                            // Subtracts mana directly through the capability and pushes the new
                            // value to the client with PacketSyncManaToClient, instead of going
                            // through GrimalManaManager.
                            player.getCapability(PlayerManaProvider.PLAYER_MANA).ifPresent(mana -> {
                                mana.subMana(costReduced);
                                if (player instanceof ServerPlayer sp) {
                                    Messages.sendToPlayer(new PacketSyncManaToClient(mana), sp);
                                }
                            });

                            // createBond runs only after the mana is taken, and the scroll is used
                            // up after that call.
                            EmpathicBondManager.createBond(player, living);

                            if (!player.m_150110_().f_35937_) pStack.m_41774_(1);
                        } else {
                            player.m_5661_(GrimalText.tr("grimal.spell_scroll.nenhuma_entidade_viva_na_mira"), true);
                        }
                    }
                }

                // Evocation pulls the marked entity to the caster. Mana is checked first but taken
                // only at the end, after every refusal point, so a missing, dead or refused target
                // costs nothing.
                if (spell.equals("teleport_mark")) {
                    int castTime = this.m_8105_(pStack) - pTimeLeft;
                    int requiredCastTime = SpellHelper.getModifiedCastTime(player, 100, 3);

                    if (castTime >= requiredCastTime) {
                        if (!pStack.m_41783_().m_128441_("MarkedEntityUUID")) {
                            player.m_5661_(GrimalText.tr("grimal.spell_scroll.voce_nao_marcou_nenhuma_entidade"), true);
                            return;
                        }

                        if (!GrimalManaManager.hasEnoughMana(player, costReduced)) {
                            player.m_5661_(GrimalText.tr("grimal.spell_scroll.voce_nao_tem_mana_suficiente_2", GrimalText.arg("§c", costReduced)), true);
                            return;
                        }

                        UUID markedUUID = pStack.m_41783_().m_128342_("MarkedEntityUUID");
                        ServerLevel sl = (ServerLevel) pLevel;
                        // Looks the UUID up in the caster's level first, then in every server
                        // level, stopping at the first match, so a mark can be evoked across
                        // dimensions.
                        Entity targetEntity = sl.m_8791_(markedUUID);

                        if (targetEntity == null) {
                            for (ServerLevel level : sl.m_7654_().m_129785_()) {
                                targetEntity = level.m_8791_(markedUUID);
                                if (targetEntity != null) break;
                            }
                        }

                        // A target found nowhere, or whose m_6084_ is false, cannot be evoked. The
                        // tag is left untouched, so the scroll keeps its mark for another try.
                        if (targetEntity == null || !targetEntity.m_6084_()) {
                            player.m_5661_(GrimalText.tr("grimal.spell_scroll.o_alvo_marcado_nao_pode"), true);
                            return;
                        }

                        // ANTI-GRIEF
                        if (targetEntity instanceof Player playerTarget) {
                            if (playerTarget.m_7500_() || playerTarget.m_5833_()) {
                                player.m_5661_(GrimalText.tr("grimal.spell_scroll.nao_e_possivel_teletransportar_jogadores"), true);
                                return;
                            }
                        }

                        // Departure effects are spawned in the target's own level at its old
                        // position, before it moves.
                        ServerLevel targetLevel = (ServerLevel) targetEntity.m_9236_();
                        targetLevel.m_8767_(ParticleTypes.f_123760_, targetEntity.m_20185_(), targetEntity.m_20186_() + 1.0, targetEntity.m_20189_(), 40, 0.5, 1.0, 0.5, 0.1);
                        targetLevel.m_8767_(new DustParticleOptions(new Vector3f(0.9F, 0.1F, 0.1F), 1.5F), targetEntity.m_20185_(), targetEntity.m_20186_() + 1.0, targetEntity.m_20189_(), 40, 0.5, 1.0, 0.5, 0.1);
                        targetLevel.m_5594_(null, targetEntity.m_20183_(), SoundEvents.f_11852_, SoundSource.PLAYERS, 1.0F, 0.8F);

                        // When the target is in another level, it is first moved into the caster's
                        // level. The entity returned by changeDimension replaces targetEntity, and
                        // the positioning below acts on that returned entity.
                        if (targetEntity.m_9236_() != pLevel) targetEntity = targetEntity.changeDimension(sl, new ITeleporter() {});

                        // The destination is two blocks ahead of the caster along the horizontal
                        // look components, at the caster's foot height. Example: a caster at x=10
                        // looking straight along +x puts the target at x=12.
                        double newX = player.m_20185_() + (player.m_20154_().f_82479_ * 2.0);
                        double newY = player.m_20186_();
                        double newZ = player.m_20189_() + (player.m_20154_().f_82481_ * 2.0);

                        targetEntity.m_6021_(newX, newY, newZ);
                        // Living targets get a 15-tick effect; other entities are moved without
                        // it.
                        if (targetEntity instanceof LivingEntity le) le.m_7292_(new MobEffectInstance(MobEffects.f_19620_, 15, 0));

                        sl.m_8767_(ParticleTypes.f_123760_, newX, newY + 1.0, newZ, 60, 0.5, 1.0, 0.5, 0.1);
                        sl.m_8767_(new DustParticleOptions(new Vector3f(0.9F, 0.1F, 0.1F), 1.5F), newX, newY + 1.0, newZ, 60, 0.5, 1.0, 0.5, 0.1);
                        sl.m_8767_(ParticleTypes.f_123799_, newX, newY + 1.0, newZ, 30, 0.3, 0.8, 0.3, 0.02);

                        sl.m_5594_(null, player.m_20183_(), SoundEvents.f_215762_, SoundSource.PLAYERS, 1.5F, 0.8F);
                        sl.m_5594_(null, player.m_20183_(), SoundEvents.f_11852_, SoundSource.PLAYERS, 1.0F, 0.8F);
                        sl.m_5594_(null, targetEntity.m_20183_(), SoundEvents.f_12090_, SoundSource.PLAYERS, 0.3F, 1.6F);

                        // Mana is taken last, after the move, and only when the reduced cost is
                        // positive.
                        if (costReduced > 0) GrimalManaManager.consumeMana(player, costReduced);
                        if (!player.m_150110_().f_35937_) pStack.m_41774_(1);
                    }

                } else if (spell.equals("transposition_mark")) {
                // Transposition swaps the caster and the target. Both old positions and levels are
                // captured before anything moves, because each one is later placed at the other's
                // saved spot.
                int castTime = this.m_8105_(pStack) - pTimeLeft;
                int requiredCastTime = SpellHelper.getModifiedCastTime(player, 100, 3);

                if (castTime >= requiredCastTime) {
                    if (!pStack.m_41783_().m_128441_("MarkedEntityUUID")) {
                        player.m_5661_(GrimalText.tr("grimal.spell_scroll.voce_nao_marcou_nenhuma_entidade"), true);
                        return;
                    }

                    if (!GrimalManaManager.hasEnoughMana(player, costReduced)) {
                        player.m_5661_(GrimalText.tr("grimal.spell_scroll.voce_nao_tem_mana_suficiente_2", GrimalText.arg("§c", costReduced)), true);
                        return;
                    }

                    UUID markedUUID = pStack.m_41783_().m_128342_("MarkedEntityUUID");
                    ServerLevel sl = (ServerLevel) pLevel;
                    Entity targetEntity = sl.m_8791_(markedUUID);

                    if (targetEntity == null) {
                        for (ServerLevel level : sl.m_7654_().m_129785_()) {
                            targetEntity = level.m_8791_(markedUUID);
                            if (targetEntity != null) break;
                        }
                    }

                    if (targetEntity == null || !targetEntity.m_6084_()) {
                        player.m_5661_(GrimalText.tr("grimal.spell_scroll.o_alvo_marcado_nao_pode"), true);
                        return;
                    }

                    // ANTI-GRIEF: Jogadores em Criativo ou Espectador não podem trocar de lugar através da magia
                    if (targetEntity instanceof Player playerTarget) {
                        if (playerTarget.m_7500_() || playerTarget.m_5833_()) {
                            player.m_5661_(GrimalText.tr("grimal.spell_scroll.nao_e_possivel_transpor_jogadores"), true);
                            return;
                        }
                    }

                    double oldPx = player.m_20185_();
                    double oldPy = player.m_20186_();
                    double oldPz = player.m_20189_();
                    ServerLevel levelPlayer = (ServerLevel) player.m_9236_();

                    double oldTx = targetEntity.m_20185_();
                    double oldTy = targetEntity.m_20186_();
                    double oldTz = targetEntity.m_20189_();
                    ServerLevel levelTarget = (ServerLevel) targetEntity.m_9236_();

                    // Efeitos de partículas de saída (Player)
                    levelPlayer.m_8767_(ParticleTypes.f_123760_, oldPx, oldPy + 1.0, oldPz, 60, 0.5, 1.0, 0.5, 0.1);
                    levelPlayer.m_8767_(new DustParticleOptions(new Vector3f(0.9F, 0.1F, 0.1F), 1.5F), oldPx, oldPy + 1.0, oldPz, 60, 0.5, 1.0, 0.5, 0.1);
                    levelPlayer.m_8767_(ParticleTypes.f_123799_, oldPx, oldPy + 1.0, oldPz, 30, 0.3, 0.8, 0.3, 0.02);
                    levelPlayer.m_5594_(null, player.m_20183_(), SoundEvents.f_215762_, SoundSource.PLAYERS, 1.5F, 0.8F);
                    levelPlayer.m_5594_(null, player.m_20183_(), SoundEvents.f_11852_, SoundSource.PLAYERS, 1.0F, 0.8F);

                    // Efeitos de partículas de saída (Alvo)
                    levelTarget.m_8767_(ParticleTypes.f_123760_, oldTx, oldTy + 1.0, oldTz, 60, 0.5, 1.0, 0.5, 0.1);
                    levelTarget.m_8767_(new DustParticleOptions(new Vector3f(0.9F, 0.1F, 0.1F), 1.5F), oldTx, oldTy + 1.0, oldTz, 60, 0.5, 1.0, 0.5, 0.1);
                    levelTarget.m_8767_(ParticleTypes.f_123799_, oldTx, oldTy + 1.0, oldTz, 30, 0.3, 0.8, 0.3, 0.02);
                    levelTarget.m_5594_(null, targetEntity.m_20183_(), SoundEvents.f_215762_, SoundSource.PLAYERS, 1.5F, 0.8F);
                    levelTarget.m_5594_(null, targetEntity.m_20183_(), SoundEvents.f_11852_, SoundSource.PLAYERS, 1.0F, 0.8F);
                    levelTarget.m_5594_(null, targetEntity.m_20183_(), SoundEvents.f_12090_, SoundSource.PLAYERS, 0.3F, 1.6F);

                    // Across dimensions, the target moves first into the caster's level and then
                    // the caster into the target's. The reassigned targetEntity is the one
                    // positioned afterwards.
                    if (levelPlayer != levelTarget) {
                        targetEntity = targetEntity.changeDimension(levelPlayer, new ITeleporter() {});
                        player.changeDimension(levelTarget, new ITeleporter() {});
                    }

                    // Example: a caster at (0,64,0) and a target at (50,70,-20) end up at
                    // (50,70,-20) and (0,64,0) respectively.
                    targetEntity.m_6021_(oldPx, oldPy, oldPz);
                    player.m_6021_(oldTx, oldTy, oldTz);

                    // As with evocation, mana and the scroll are taken only after the swap is
                    // done.
                    if (targetEntity instanceof LivingEntity le) le.m_7292_(new MobEffectInstance(MobEffects.f_19620_, 15, 0));
                    if (costReduced > 0) GrimalManaManager.consumeMana(player, costReduced);
                    if (!player.m_150110_().f_35937_) pStack.m_41774_(1);
                }
            } else if (spell.equals("healing_breath")) {
                    // Healing breath charges mana up front through consumeMana, and returns with
                    // the scroll intact if that fails.
                    int castTime = this.m_8105_(pStack) - pTimeLeft;
                    int requiredCastTime = SpellHelper.getModifiedCastTime(player, 60, 2);

                    if (castTime >= requiredCastTime) {
                        if (!GrimalManaManager.consumeMana(player, costReduced)) return;

                        // Lógica de Sobrecarga
                        boolean overcharged = SpellHelper.isOvercharged(player, castTime, requiredCastTime);
                        int levelSob = SpellHelper.getSobrecarregarLevel(player);

                        if (overcharged && levelSob > 0) {
                            // Aura maior e amplificada (Duração 160 ticks = 8s, Amplifier 1)
                            player.m_7292_(new MobEffectInstance(ModEffects.HEALING_AURA.get(), 160, 1));
                        } else {
                            // Aura normal (Duração 80 ticks = 4s, Amplifier 0)
                            player.m_7292_(new MobEffectInstance(ModEffects.HEALING_AURA.get(), 80, 0));
                        }

                        ServerLevel sl = (ServerLevel) pLevel;
                        sl.m_8767_(ParticleTypes.f_123750_, player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(), 25, 0.5, 0.5, 0.5, 0.15);

                        // SFX (diferente se Sobrecarregado)
                        if (overcharged && levelSob > 0) {
                            sl.m_8767_(ParticleTypes.f_123748_, player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(), 40, 1.0, 1.0, 1.0, 0.2);
                            pLevel.m_5594_(null, player.m_20183_(), SoundEvents.f_11913_, SoundSource.PLAYERS, 0.6F, 1.5F);
                            pLevel.m_5594_(null, player.m_20183_(), SoundEvents.f_11739_, SoundSource.PLAYERS, 1.0F, 1.2F);
                        } else {
                            pLevel.m_5594_(null, player.m_20183_(), SoundEvents.f_11887_, SoundSource.PLAYERS, 1.0F, 1.2F);
                            pLevel.m_5594_(null, player.m_20183_(), SoundEvents.f_144243_, SoundSource.PLAYERS, 1.0F, 0.8F);
                        }

                        if (!player.m_150110_().f_35937_) pStack.m_41774_(1);
                    }
                } else if (spell.equals("arcane_convergence")) {
                    // Arcane convergence has no mana check. The reduced cost is subtracted through
                    // the capability only when it is positive, and the base passed in is 0.
                    int castTime = this.m_8105_(pStack) - pTimeLeft;
                    int requiredCastTime = SpellHelper.getModifiedCastTime(player, 50, 2);

                    if (castTime >= requiredCastTime) {
                        if (costReduced > 0) {
                            player.getCapability(PlayerManaProvider.PLAYER_MANA).ifPresent(mana -> {
                                mana.subMana(costReduced);
                                if (player instanceof ServerPlayer sp) {
                                    Messages.sendToPlayer(new PacketSyncManaToClient(mana), sp);
                                }
                            });
                        }

                        // Sobrecarga Arcana
                        boolean overcharged = SpellHelper.isOvercharged(player, castTime, requiredCastTime);
                        int levelSob = SpellHelper.getSobrecarregarLevel(player);

                        if (overcharged && levelSob > 0) {
                            player.m_7292_(new MobEffectInstance(ModEffects.MANA_CONVERSION.get(), 120, 1)); // 6 segundos
                        } else {
                            player.m_7292_(new MobEffectInstance(ModEffects.MANA_CONVERSION.get(), 60, 0)); // 3 segundos
                        }

                        ServerLevel sl = (ServerLevel) pLevel;
                        sl.m_8767_(ParticleTypes.f_123765_, player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(), 30, 0.5, 0.5, 0.5, 0.15);
                        sl.m_8767_(ParticleTypes.f_123746_, player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(), 20, 0.5, 0.5, 0.5, 0.1);

                        // SFX Sobrecarga
                        if (overcharged && levelSob > 0) {
                            sl.m_8767_(ParticleTypes.f_123745_, player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(), 30, 0.6, 0.8, 0.6, 0.1);
                            pLevel.m_5594_(null, player.m_20183_(), SoundEvents.f_12563_, SoundSource.PLAYERS, 0.8F, 1.2F);
                            pLevel.m_5594_(null, player.m_20183_(), SoundEvents.f_11913_, SoundSource.PLAYERS, 0.7F, 1.4F);
                        } else {
                            pLevel.m_5594_(null, player.m_20183_(), SoundEvents.f_12563_, SoundSource.PLAYERS, 0.5F, 1.5F);
                        }

                        if (!player.m_150110_().f_35937_) pStack.m_41774_(1);
                    }
                } else if (spell.equals("projection")) {
                    // Projection has two modes, chosen by the ProjectedItem tag: without it the
                    // cast memorizes an item, and with it the cast hands out a copy. Mana is
                    // checked before either mode but charged only when actionApplied ends up true.
                    int castTime = this.m_8105_(pStack) - pTimeLeft;
                    int requiredCastTime = SpellHelper.getModifiedCastTime(player, 30, 2);

                    if (castTime >= requiredCastTime) {
                        if (!GrimalManaManager.hasEnoughMana(player, costReduced)) {
                            player.m_5661_(GrimalText.tr("grimal.spell_scroll.voce_nao_tem_mana_suficiente_2", GrimalText.arg("§c", costReduced)), true);
                            return;
                        }

                        boolean isMaterializing = pStack.m_41783_().m_128441_("ProjectedItem");
                        boolean actionApplied = false; // Rastreia se a mágica realmente surtiu efeito

                        if (!isMaterializing) {
                            // --- LÓGICA DE MEMORIZAÇÃO ---
                            Entity target = TargetingHelper.getTargetEntity(player, 10.0);
                            ItemStack targetItem = ItemStack.f_41583_;

                            if (target instanceof ItemEntity itemEntity) {
                                targetItem = itemEntity.m_32055_();
                            } else if (target instanceof LivingEntity living) {
                                targetItem = living.m_21205_();
                                if (targetItem.m_41619_()) targetItem = living.m_21206_();
                            }

                            if (targetItem.m_41619_()) {
                                targetItem = player.m_21206_(); // Se não achar no alvo, pega o item da mão secundária
                                if (targetItem.m_41619_()) player.m_5661_(GrimalText.tr("grimal.spell_scroll.nenhum_item_valido_encontrado_na"), true);
                            }

                            if (!targetItem.m_41619_()) {
                                // Stacks tagged IsProjection are refused, so a copy can never be
                                // memorized again. Stacks failing m_41763_ are refused too.
                                // Neither refusal sets actionApplied, so neither costs mana.
                                if (targetItem.m_41782_() && targetItem.m_41783_().m_128471_("IsProjection")) {
                                    player.m_5661_(GrimalText.tr("grimal.spell_scroll.voce_nao_pode_projetar_uma"), true);
                                } else if (!targetItem.m_41763_()) {
                                    player.m_5661_(GrimalText.tr("grimal.spell_scroll.apenas_armas_e_ferramentas_duraveis"), true);
                                } else {
                                    // MEMORIZAÇÃO BEM-SUCEDIDA! Conto como Cast.
                                    CompoundTag serializedItem = new CompoundTag();
                                    targetItem.m_41739_(serializedItem);
                                    pStack.m_41783_().m_128365_("ProjectedItem", serializedItem);
                                    player.m_5661_(GrimalText.tr("grimal.spell_scroll.item_memorizado_com_sucesso").m_7220_(targetItem.m_41786_()), true);
                                    actionApplied = true;
                                }
                            }
                        } else {
                            // --- LÓGICA DE MATERIALIZAÇÃO ---
                            ItemStack realProjection = ItemStack.m_41712_(pStack.m_41783_().m_128469_("ProjectedItem"));
                            realProjection.m_41721_(Math.max(0, realProjection.m_41776_() - 5));
                            realProjection.m_41784_().m_128379_("IsProjection", true);

                            // Falls back to m_36176_ with the copy whenever m_36356_ returns
                            // false.
                            if (!player.m_36356_(realProjection)) player.m_36176_(realProjection, false);

                            player.m_5661_(GrimalText.tr("grimal.spell_scroll.projecao_materializada"), true);
                            actionApplied = true;
                        }

                        // Se a mágica foi efetiva, gasta a Mana e toca Partículas e Sons
                        if (actionApplied) {
                            // The result of consumeMana is ignored here, because hasEnoughMana was
                            // already checked before the mode ran.
                            if (costReduced > 0) {
                                GrimalManaManager.consumeMana(player, costReduced);
                            }

                            ServerLevel sl = (ServerLevel) pLevel;
                            sl.m_8767_(ParticleTypes.f_123809_, player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(), 20, 0.5, 0.5, 0.5, 0.15);
                            pLevel.m_5594_(null, player.m_20183_(), SoundEvents.f_11887_, SoundSource.PLAYERS, 1.0F, 1.2F);
                            pLevel.m_5594_(null, player.m_20183_(), SoundEvents.f_144243_, SoundSource.PLAYERS, 1.0F, 0.8F);

                            // Só a materialização consome o pergaminho
                            if (!player.m_150110_().f_35937_ && isMaterializing) {
                                pStack.m_41774_(1);
                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * Runs on each tick while the use continues. Each channelled spell computes its modified cast
     * time with the same base and tier as m_5551_, then feeds the client casting bar, client
     * particles and rising-pitch sounds. On the server it emits a few broadcast particles each
     * tick. These literals mirror m_5551_ and getBaseCastTimeTicks; if they drift apart, the bar
     * stops agreeing with when the cast actually resolves.
     */
    @Override
    public void m_5929_(Level pLevel, LivingEntity pLivingEntity, ItemStack pStack, int pRemainingUseDuration) {
        if (pLivingEntity instanceof Player player) {
            String spell = pStack.m_41783_() != null ? pStack.m_41783_().m_128461_("spell") : "";
            // ticksUsed counts up from 0. The 72000 literal matches m_8105_ for every spell
            // handled below.
            int ticksUsed = 72000 - pRemainingUseDuration;

            if (spell.equals("teleport_mark") || spell.equals("transposition_mark")) {
                int baseCast = 100;
                int actualCast = SpellHelper.getModifiedCastTime(player, baseCast, 3);

                if (pLevel.m_5776_() && pLevel instanceof ClientLevel clientLevel) {
                    SpellHelper.displayCastingBar(player, ticksUsed, actualCast, false);

                    clientLevel.m_7107_(ParticleTypes.f_123760_, player.m_20185_() + (player.m_217043_().m_188500_() - 0.5) * 1.2, player.m_20186_() + 1.0 + (player.m_217043_().m_188500_() - 0.5) * 0.6, player.m_20189_() + (player.m_217043_().m_188500_() - 0.5) * 1.2, 0.0, 0.0, 0.0);
                    clientLevel.m_7107_(new DustParticleOptions(new Vector3f(0.8F, 0.0F, 0.0F), 1.0F), player.m_20185_() + (player.m_217043_().m_188500_() - 0.5) * 1.2, player.m_20186_() + 1.0 + (player.m_217043_().m_188500_() - 0.5) * 0.6, player.m_20189_() + (player.m_217043_().m_188500_() - 0.5) * 1.2, 0.0, 0.0, 0.0);
                } else {
                    ServerLevel sl = (ServerLevel) pLevel;
                    sl.m_8767_(ParticleTypes.f_123760_, player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(), 6, 0.4, 0.4, 0.4, 0.1);
                    sl.m_8767_(new DustParticleOptions(new Vector3f(0.8F, 0.0F, 0.0F), 1.0F), player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(), 4, 0.4, 0.4, 0.4, 0.05);

                    // The server plays a sound every 20 ticks until the cast is ready. Pitch rises
                    // 0.003 per tick: 0.8 at tick 0, up to 1.1 at tick 100.
                    if (ticksUsed % 20 == 0 && ticksUsed <= actualCast) {
                        pLevel.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_12286_, SoundSource.PLAYERS, 0.8F, 0.8F + (ticksUsed * 0.003F));
                    }
                }
            } else if (spell.equals("iron_shield")) {
                int actualCast = SpellHelper.getModifiedCastTime(player, 30, 1);
                if (pLevel.m_5776_()) {
                    // pRemainingUseDuration % 5 lines up with ticksUsed % 5 because 72000 is a
                    // multiple of 5, and likewise of 8 and 10 below. Pitch is 1.0 plus 0.02 per
                    // tick, reaching 1.6 at a 30-tick cast.
                    if (pRemainingUseDuration % 5 == 0 && ticksUsed <= actualCast) pLevel.m_7785_(player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_11677_, SoundSource.PLAYERS, 0.5F, 1.0F + (ticksUsed * 0.02F), false);
                    SpellHelper.displayCastingBar(player, ticksUsed, actualCast);
                } else {
                    ((ServerLevel) pLevel).m_8767_(ParticleTypes.f_123809_, player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(), 2, 0.3, 0.3, 0.3, 0.05);
                }
            } else if (spell.equals("arcane_convergence")) {
                int actualCast = SpellHelper.getModifiedCastTime(player, 50, 2);
                if (pLevel.m_5776_()) {
                    if (pRemainingUseDuration % 8 == 0) {
                        // The charge ratio is capped at 2, so pitch tops out at 0.8 + 0.8 = 1.6.
                        // Math.max(1, ...) keeps the divisor at least 1 if the modified cast time
                        // reaches 0. Example: 25 of 50 ticks gives 0.8 + 0.5 × 0.4 = 1.0.
                        float pitch = 0.8F + (Math.min(2.0F, (float) ticksUsed / Math.max(1, actualCast)) * 0.4F);
                        pLevel.m_7785_(player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_12053_, SoundSource.PLAYERS, 0.5F, pitch, false);
                    }
                    // Once the cast time has passed, a second sound plays every 10 ticks for as
                    // long as the player keeps holding.
                    if (ticksUsed > actualCast && pRemainingUseDuration % 10 == 0) pLevel.m_7785_(player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_12404_, SoundSource.PLAYERS, 0.6F, 1.2F, false);
                    SpellHelper.displayCastingBar(player, ticksUsed, actualCast);
                } else {
                    ((ServerLevel) pLevel).m_8767_(ParticleTypes.f_123760_, player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(), 2, 0.5, 0.5, 0.5, 0.05);
                }
            } else if (spell.equals("healing_breath")) {
                int actualCast = SpellHelper.getModifiedCastTime(player, 60, 2);
                if (pLevel.m_5776_() && pLevel instanceof ClientLevel clientLevel) {
                    // Som do Respiro Vital carregando
                    if (pRemainingUseDuration % 8 == 0) {
                        // Uses the same capped ratio as arcane convergence, but starts at 0.6, so
                        // the ceiling is 1.4.
                        float pitch = 0.6F + (Math.min(2.0F, (float) ticksUsed / Math.max(1, actualCast)) * 0.4F);
                        pLevel.m_7785_(player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_144243_, SoundSource.PLAYERS, 0.6F, pitch, false);
                    }
                    SpellHelper.displayCastingBar(player, ticksUsed, actualCast);
                    // Adds one particle on roughly 40% of client ticks, whenever a random float
                    // falls below 0.4.
                    if (player.m_217043_().m_188501_() < 0.4F) {
                        clientLevel.m_7107_(ParticleTypes.f_123748_, player.m_20185_() + (player.m_217043_().m_188500_() - 0.5) * 1.0, player.m_20186_() + 0.5 + player.m_217043_().m_188500_(), player.m_20189_() + (player.m_217043_().m_188500_() - 0.5) * 1.0, 0.0, 0.02, 0.0);
                    }
                } else {
                    ((ServerLevel) pLevel).m_8767_(ParticleTypes.f_123748_, player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(), 2, 0.3, 0.3, 0.3, 0.05);
                }
            } else if (spell.equals("projection")) {
                int actualCast = SpellHelper.getModifiedCastTime(player, 30, 2);
                if (pLevel.m_5776_()) {
                    if (pRemainingUseDuration % 5 == 0 && ticksUsed <= actualCast) pLevel.m_7785_(player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_144243_, SoundSource.PLAYERS, 0.6F, 0.6F + (ticksUsed * 0.02F), false);
                    SpellHelper.displayCastingBar(player, ticksUsed, actualCast, false);
                } else {
                    ((ServerLevel) pLevel).m_8767_(ParticleTypes.f_123809_, player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(), 2, 0.3, 0.3, 0.3, 0.05);
                }
            }
            // --- EFEITOS VISUAIS: Rho Aias ---
            else if (spell.equals("rho_aias")) {
                // Previews the barrier on the client: seven points on a 1.5-block circle, in the
                // plane facing the player, 2.2 blocks ahead of the eyes, turning with the level's
                // game time.
                int actualCast = SpellHelper.getModifiedCastTime(player, 60, 2);

                if (pLevel.m_5776_() && pLevel instanceof ClientLevel clientLevel) {
                    SpellHelper.displayCastingBar(player, ticksUsed, actualCast, false);

                    // Desenha o contorno do escudo na frente do jogador
                    Vec3 lookVec = player.m_20154_();
                    Vec3 centerVec = player.m_20299_(1.0F).m_82549_(lookVec.m_82490_(2.2)); // Centro do escudo 2.2 blocos à frente

                    // Vetores perpendiculares para formar a "tela" plana na frente do olhar
                    Vec3 worldUp = new Vec3(0, 1, 0);
                    // rightVec is the look vector crossed with world up, and upVec is right
                    // crossed with look. Together they give two axes across the view, and the
                    // offsets below are laid out in that plane.
                    Vec3 rightVec = lookVec.m_82537_(worldUp).m_82541_();
                    Vec3 upVec = rightVec.m_82537_(lookVec).m_82541_();

                    // Gera uma roseta harmônica ao redor do centro focal
                    for (int i = 0; i < 7; i++) {
                        // Ângulo da roseta varia conforme o tempo (giro místico)
                        double angle = ((double) i / 7) * Math.PI * 2 + (clientLevel.m_46467_() * 0.08);

                        // Raio fixo da roseta
                        double radius = 1.5;

                        double offsetX = Math.cos(angle) * radius;
                        double offsetY = Math.sin(angle) * radius;

                        Vec3 particlePos = centerVec
                                .m_82549_(rightVec.m_82490_(offsetX))
                                .m_82549_(upVec.m_82490_(offsetY));

                        // Partículas magenta místico condensadas
                        clientLevel.m_7107_(new DustParticleOptions(new Vector3f(1.0F, 0.15F, 0.65F), 1.0F),
                                particlePos.f_82479_, particlePos.f_82480_, particlePos.f_82481_,
                                0.0, 0.0, 0.0);
                    }

                    // Som de canalização da proteção
                    if (pRemainingUseDuration % 10 == 0 && ticksUsed <= actualCast) {
                        // Pitch is 0.8 plus 0.01 per tick, reaching 1.4 at a 60-tick cast. It
                        // plays every 10 ticks and stops once the cast time has passed.
                        pLevel.m_7785_(player.m_20185_(), player.m_20186_(), player.m_20189_(),
                                SoundEvents.f_144243_, SoundSource.PLAYERS, 0.5F, 0.8F + (ticksUsed * 0.01F), false);
                    }

                } else {
                    // Partículas do lado do servidor
                    ServerLevel sl = (ServerLevel) pLevel;
                    sl.m_8767_(new DustParticleOptions(new Vector3f(1.0F, 0.15F, 0.65F), 1.0F),
                            player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(), 3, 0.3, 0.3, 0.3, 0.05);
                }}

            // --- EFEITOS VISUAIS: Vínculo Empático (empathic_bond) ---
           else if (spell.equals("empathic_bond")) {
                // Empathic bond shows one random dust particle around the player's body per client
                // tick, with the same rising-sound rule as Rho Aias.
                int actualCast = SpellHelper.getModifiedCastTime(player, 60, 2);

                if (pLevel.m_5776_() && pLevel instanceof ClientLevel clientLevel) {
                    // Barra de cast
                    SpellHelper.displayCastingBar(player, ticksUsed, actualCast, false);

                    double offsetX = (player.m_217043_().m_188500_() - 0.5) * 1.2;
                    double offsetY = 1.0 + (player.m_217043_().m_188500_() - 0.5) * 0.6;
                    double offsetZ = (player.m_217043_().m_188500_() - 0.5) * 1.2;
                    clientLevel.m_7107_(new DustParticleOptions(new Vector3f(0.85F, 0.05F, 0.05F), 1.0F),
                            player.m_20185_() + offsetX, player.m_20186_() + offsetY, player.m_20189_() + offsetZ,
                            0.0, 0.0, 0.0);

                    if (pRemainingUseDuration % 10 == 0 && ticksUsed <= actualCast) {
                        pLevel.m_7785_(player.m_20185_(), player.m_20186_(), player.m_20189_(),
                                SoundEvents.f_11887_, SoundSource.PLAYERS, 0.6F, 0.8F + (ticksUsed * 0.01F), false);
                    }
                } else {
                    ServerLevel sl = (ServerLevel) pLevel;
                    sl.m_8767_(new DustParticleOptions(new Vector3f(0.85F, 0.05F, 0.05F), 1.0F),
                            player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(), 3, 0.3, 0.3, 0.3, 0.05);
                }
            }
        }
    }

    /**
     * Block-use path for the three ground-circle spells, which installs a BloodCircle block
     * preloaded with catalysts. Other ids fall to the base Item behaviour, and stacks without a
     * spell pass.
     */
    @Override
    public InteractionResult m_6225_(UseOnContext pContext) {
        Level level = pContext.m_43725_();
        ItemStack stack = pContext.m_43722_();
        ItemStack scrollStack = stack;

        if (scrollStack.m_41720_() instanceof BoundGrimoireItem) {
            scrollStack = BoundGrimoireItem.getActiveScroll(scrollStack);
        }

        if (scrollStack.m_41782_() && scrollStack.m_41783_().m_128441_("spell")) {
            String spell = scrollStack.m_41783_().m_128461_("spell");
            if (spell.equals("alert_barrier") || spell.equals("life_drain") || spell.equals("teleport_barrier")) {
                Player player = pContext.m_43723_();
                int cost = getManaCost(spell);
                // Aplica redução de custo
                int costReduced = SpellHelper.getModifiedManaCost(player, cost);

                // The mana check, and the charge further down, run only on the server and only
                // when the context has a player. Otherwise the circle is placed without touching
                // any mana.
                if (player != null && !level.m_5776_()) {
                    if (!GrimalManaManager.hasEnoughMana(player, costReduced)) {
                        player.m_5661_(GrimalText.tr("grimal.spell_scroll.voce_nao_tem_mana_suficiente_3", GrimalText.arg("§c", costReduced)), true);
                        return InteractionResult.FAIL;
                    }
                }

                BlockPos clickedPos = pContext.m_8083_();
                BlockPos placePos = clickedPos;

                // If the clicked block's state fails m_247087_, placement moves one block out on
                // the clicked face. Example: clicking the top of a block at y=63 targets y=64.
                if (!level.m_8055_(clickedPos).m_247087_()) {
                    placePos = clickedPos.m_121945_(pContext.m_43719_());
                }

                // If that spot also fails m_247087_, nothing is placed or charged, and the call
                // ends in the base Item handling below.
                if (level.m_8055_(placePos).m_247087_()) {
                    if (player != null && !level.m_5776_()) {
                        if (costReduced > 0) GrimalManaManager.consumeMana(player, costReduced);
                    }

                    // The circle goes in with its SCROLL property set to true. Its block entity is
                    // read only after the state has been written, since that is where it comes
                    // from.
                    BlockState targetState = ModBlocks.BLOOD_CIRCLE.get().m_49966_().m_61124_(BloodCircleBlock.SCROLL, true);
                    level.m_46597_(placePos, targetState);

                    BlockEntity be = level.m_7702_(placePos);
                    if (be instanceof BloodCircleBlockEntity circle) {
                        // Clears leftovers, records the caster as owner when known, and marks the
                        // circle crafted before the catalysts are added. Alert barrier gets
                        // redstone, lapis and quartz; life drain gets iron twice and emerald;
                        // teleport barrier gets quartz twice and lapis.
                        circle.clear();
                        if (player != null) circle.setOwnerUUID(player.m_20148_());
                        circle.setCrafted(true);

                        if (spell.equals("alert_barrier")) {
                            circle.addItem(new ItemStack(ModItems.REDSTONE_CATALYST.get()));
                            circle.addItem(new ItemStack(ModItems.LAPIS_CATALYST.get()));
                            circle.addItem(new ItemStack(ModItems.QUARTZ_CATALYST.get()));
                        } else if (spell.equals("life_drain")) {
                            circle.addItem(new ItemStack(ModItems.IRON_CATALYST.get()));
                            circle.addItem(new ItemStack(ModItems.IRON_CATALYST.get()));
                            circle.addItem(new ItemStack(ModItems.EMERALD_CATALYST.get()));
                        } else if (spell.equals("teleport_barrier")) {
                            circle.addItem(new ItemStack(ModItems.QUARTZ_CATALYST.get()));
                            circle.addItem(new ItemStack(ModItems.QUARTZ_CATALYST.get()));
                            circle.addItem(new ItemStack(ModItems.LAPIS_CATALYST.get()));
                        }
                    }

                    level.m_5594_(null, placePos, SoundEvents.f_12642_, SoundSource.BLOCKS, 1.0F, 1.0F);
                    level.m_5594_(null, placePos, SoundEvents.f_11868_, SoundSource.BLOCKS, 0.8F, 1.2F);

                    // The scroll is used up only for a plain scroll stack placed by a player
                    // without the f_35937_ flag. A grimoire keeps its scroll.
                    if (pContext.m_43723_() != null && !pContext.m_43723_().m_150110_().f_35937_) {
                        if (!(stack.m_41720_() instanceof BoundGrimoireItem)) {
                            stack.m_41774_(1);
                        }
                    }
                    return InteractionResult.SUCCESS;
                }
            }
            // Ground-circle spells that found no free spot, and every other spell, go to the base
            // Item behaviour.
            return super.m_6225_(pContext);
        }
        return InteractionResult.PASS;
    }

    /**
     * Called when the scroll hits an entity. On the server, it stores the struck entity in an
     * unmarked teleport or transposition scroll, for 500 mana reduced through SpellHelper. It
     * returns true only when a mark was written; an already marked scroll, another spell, the
     * client side or a false consumeMana all give false. For a grimoire, the stack from
     * getActiveScroll is written back into the active slot afterwards.
     */
    public static boolean tryMarkEntity(Player player, ItemStack mainHandStack, LivingEntity target) {
        if (!player.m_9236_().m_5776_()) {
            ItemStack scrollStack = mainHandStack;
            if (scrollStack.m_41720_() instanceof BoundGrimoireItem) {
                scrollStack = BoundGrimoireItem.getActiveScroll(scrollStack);
            }

            if (scrollStack.m_41720_() instanceof SpellScrollItem && scrollStack.m_41782_() && scrollStack.m_41783_().m_128441_("spell")) {
                String spell = scrollStack.m_41783_().m_128461_("spell");

                if ((spell.equals("teleport_mark") || spell.equals("transposition_mark")) && !scrollStack.m_41783_().m_128441_("MarkedEntityUUID")) {

                    int baseCost = 500;
                    int reducedCost = SpellHelper.getModifiedManaCost(player, baseCost);

                    if (!GrimalManaManager.consumeMana(player, reducedCost)) {
                        return false;
                    }

                    scrollStack.m_41783_().m_128362_("MarkedEntityUUID", target.m_20148_());

                    // Salva o nome da entidade para exibir no nome do pergaminho
                    scrollStack.m_41783_().m_128359_("MarkedEntityName", target.m_7755_().getString());

                    if (mainHandStack.m_41720_() instanceof BoundGrimoireItem) {
                        int activeSlot = BoundGrimoireItem.getActiveSlot(mainHandStack);
                        BoundGrimoireItem.setScrollInSlot(mainHandStack, activeSlot, scrollStack);
                    }

                    Component spellName = BloodCircleSpells.getSpellDisplayName(spell.equals("transposition_mark") ? "transposition_mark" : "teleport_mark");
                    player.m_5661_(GrimalText.tr("grimal.spell_scroll.vinculado_a_mana_consumidos", GrimalText.arg("§a", spellName), GrimalText.arg("§a", target.m_7755_()), GrimalText.arg("§a", reducedCost)), true);

                    player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_11887_, SoundSource.PLAYERS, 1.0F, 1.0F);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Every hit by a player holding this item tries to mark the target. The result of
     * tryMarkEntity is ignored, and the base handling still runs.
     */
    @Override
    public boolean m_7579_(ItemStack pStack, LivingEntity pTarget, LivingEntity pAttacker) {
        if (pAttacker instanceof Player player) {
            tryMarkEntity(player, pStack, pTarget);
        }
        return super.m_7579_(pStack, pTarget, pAttacker);
    }

    /**
     * Base cast times in ticks, used by the tooltip. They repeat the literals passed to
     * getModifiedCastTime in m_5551_ and m_5929_, so all three places must change together.
     * Unknown ids give 0, which the tooltip shows as instant.
     */
    public static int getBaseCastTimeTicks(String spell) {
        switch (spell) {
            case "iron_shield" -> {
                return 30;
            }
            case "healing_breath" -> {
                return 60;
            }
            case "alert_barrier", "life_drain", "teleport_barrier" ->
                    {
                return 0;
            }
            case "projection" -> {
                return 30;
            }
            case "arcane_convergence" -> {
                return 50;
            }
            case "teleport_mark", "transposition_mark" -> {
                return 100;
            }
            case "rho_aias", "empathic_bond" -> {
                return 60;
            }
        }
        return 0;
    }

    /**
     * Builds the radius line for the tooltip, scaled by getSpatialRangeMultiplier. player is null
     * whenever the tooltip has no client player; rangeLevel then stays 0, while the multiplier
     * call still receives null. Self-only and global spells get fixed keys, and unknown ids return
     * null, so the caller prints no line.
     */
    public static Component getSpellRadiusText(String spell, Player player) {
        float mult = SpellHelper.getSpatialRangeMultiplier(player);
        int rangeLevel = player != null ? SpellHelper.getSpellRangeLevel(player) : 0;
        return switch (spell) {
            case "life_drain" -> {
                double base = ModConfigs.DRAIN_BARRIER_RADIUS.get();
                yield radiusBlocks(base * mult, base, mult, "life_drain");
            }
            case "alert_barrier" -> {
                double base = ModConfigs.ALERT_BARRIER_RADIUS.get();
                yield radiusBlocks(base * mult, base, mult, "alert_barrier");
            }
            case "teleport_barrier" -> {
                double base = ModConfigs.TELEPORT_BARRIER_RADIUS.get();
                yield radiusBlocks(base * mult, base, mult, "teleport_barrier");
            }
            case "healing_breath" -> radiusBlocks(4.0D * mult, 4.0D, mult, "healing_breath");
            case "iron_shield", "arcane_convergence" -> Component.m_237115_("grimal.spell_radius.self");
            case "projection" -> radiusBlocks(10.0D * mult, 10.0D, mult, "projection");
            case "teleport_mark", "transposition_mark" -> Component.m_237115_("grimal.spell_radius.global");
            case "rho_aias" -> radiusBlocks(3.5D * mult, 3.5D, mult, "rho_aias");
            case "empathic_bond" -> {
                // Bond reach grows 2 blocks per range level: level 2 gives 15 + 4 = 19, which is
                // then scaled by the multiplier.
                double base = 15.0D + (rangeLevel * 2.0D);
                yield radiusBlocks(base * mult, base, mult, "empathic_bond");
            }
            default -> null;
        };
    }

    /**
     * Maps a spell to a grimal.spell_duration.* key. Channelled spells use their own id, ground
     * circles share ground_circle, and anything else gets instant.
     */
    public static Component getSpellDurationText(String spell) {
        String id = switch (spell) {
            case "iron_shield", "healing_breath", "arcane_convergence", "projection",
                 "teleport_mark", "transposition_mark", "rho_aias", "empathic_bond" -> spell;
            case "alert_barrier", "life_drain", "teleport_barrier" -> "ground_circle";
            default -> "instant";
        };
        return Component.m_237115_("grimal.spell_duration." + id);
    }

    /**
     * Formats with one decimal under Locale.ROOT, so the separator is a dot in any locale. The
     * base value is shown only when mult exceeds 1. Example: base 4.0 with mult 1.5 shows "6.0"
     * alongside base "4.0", followed by the per-spell suffix key.
     */
    private static Component radiusBlocks(double actual, double base, float mult, String suffixId) {
        String actualText = String.format(Locale.ROOT, "%.1f", actual);
        MutableComponent text = mult > 1.0F
                ? Component.m_237110_("grimal.spell_radius.blocks_with_base", actualText, String.format(Locale.ROOT, "%.1f", base))
                : Component.m_237110_("grimal.spell_radius.blocks", actualText);
        return text.m_7220_(Component.m_237115_("grimal.spell_radius.suffix." + suffixId));
    }


    /**
     * Builds the tooltip: required tier, costs, cast time, radius, duration, and a lock line when
     * the local player's tier is too low. Values are adjusted through SpellHelper using the client
     * player when there is one. On a null or server level, player is null and the SpellHelper
     * formatters receive null.
     */
    @Override
    public void m_7373_(ItemStack pStack, Level pLevel, List<Component> pTooltip, TooltipFlag pFlag) {
        super.m_7373_(pStack, pLevel, pTooltip, pFlag);

        if (pStack.m_41782_() && pStack.m_41783_().m_128441_("spell")) {
            String spell = pStack.m_41783_().m_128461_("spell");

            int reqTier = ArcaneTierHelper.getRequiredTier(pStack);
            String[] romans = {"0", "I", "II", "III", "IV", "V", "VI"};
            // Tiers 0 to 6 use the roman table, so 3 prints III, while a tier of 8 prints as 8.
            String tierStr = reqTier <= 6 ? romans[reqTier] : String.valueOf(reqTier);

            pTooltip.add(GrimalText.tr("grimal.spell_scroll.compreensao_arcana_tier", GrimalText.arg("§d§l", tierStr)));

            // Pega as informações do jogador de forma segura para calcular os valores finais
            Player player = (pLevel != null && pLevel.m_5776_()) ? Minecraft.m_91087_().f_91074_ : null;
            // Ground circles skip the cast-time and duration lines because they are installed on a
            // block, not channelled.
            boolean isGroundCircle = spell.equals("alert_barrier") || spell.equals("life_drain") || spell.equals("teleport_barrier");

            // --- Lógica de Custos / Consumo ---
            if (spell.equals("life_drain")) {
                int baseInstall = ModConfigs.LIFE_DRAIN_INSTALL_COST.get();
                pTooltip.add(GrimalText.tr("grimal.spell_scroll.custo_de_instalacao", GrimalText.arg("§b", SpellHelper.formatManaCost(player, baseInstall))));
                // The maintenance argument differs per circle: 5 for life drain, 2 for the other
                // two.
                pTooltip.add(GrimalText.tr("grimal.spell_scroll.manutencao_de_mana_a_cada", GrimalText.arg("§b", SpellHelper.formatMaintenanceCost(player, 5))));
                pTooltip.add(GrimalText.tr("grimal.spell_scroll.dano_por_segundo_2_0"));
                pTooltip.add(GrimalText.tr("grimal.spell_scroll.efeito_drena_vida_fome_e"));
            } else if (spell.equals("alert_barrier")) {
                int baseInstall = ModConfigs.ALERT_SCROLL_COST.get();
                pTooltip.add(GrimalText.tr("grimal.spell_scroll.custo_de_instalacao", GrimalText.arg("§b", SpellHelper.formatManaCost(player, baseInstall))));
                pTooltip.add(GrimalText.tr("grimal.spell_scroll.manutencao_de_mana_a_cada", GrimalText.arg("§b", SpellHelper.formatMaintenanceCost(player, 2))));
                pTooltip.add(GrimalText.tr("grimal.spell_scroll.efeito_detecta_e_avisa_sobre"));
            } else if (spell.equals("teleport_barrier")) {
                int baseInstall = ModConfigs.TELEPORT_BARRIER_INSTALL_COST.get();
                pTooltip.add(GrimalText.tr("grimal.spell_scroll.custo_de_instalacao", GrimalText.arg("§b", SpellHelper.formatManaCost(player, baseInstall))));
                pTooltip.add(GrimalText.tr("grimal.spell_scroll.manutencao_de_mana_a_cada", GrimalText.arg("§b", SpellHelper.formatMaintenanceCost(player, 2))));
                pTooltip.add(GrimalText.tr("grimal.spell_scroll.efeito_repele_e_teleporta_invasores"));
            } else if (spell.equals("teleport_mark")) {
                // Mark scrolls list two costs: 500 for marking on hit, as tryMarkEntity charges,
                // and 700 for the cast, as getManaCost returns.
                pTooltip.add(GrimalText.tr("grimal.spell_scroll.custo_de_marcacao_ao_golpear", GrimalText.arg("§b", SpellHelper.formatManaCost(player, 500))));
                pTooltip.add(GrimalText.tr("grimal.spell_scroll.custo_de_evocacao", GrimalText.arg("§b", SpellHelper.formatManaCost(player, 700))));
                pTooltip.add(GrimalText.tr("grimal.spell_scroll.efeito_puxa_a_entidade_marcada"));
            } else if (spell.equals("transposition_mark")) {
                pTooltip.add(GrimalText.tr("grimal.spell_scroll.custo_de_marcacao_ao_golpear", GrimalText.arg("§b", SpellHelper.formatManaCost(player, 500))));
                pTooltip.add(GrimalText.tr("grimal.spell_scroll.custo_de_transposicao", GrimalText.arg("§b", SpellHelper.formatManaCost(player, 700))));
                pTooltip.add(GrimalText.tr("grimal.spell_scroll.efeito_troca_de_lugar_com"));
            } else if (spell.equals("projection")) {
                int baseCost = ModConfigs.PROJECTION_SCROLL_COST.get();
                pTooltip.add(GrimalText.tr("grimal.spell_scroll.custo_de_memorizacao", GrimalText.arg("§b", SpellHelper.formatManaCost(player, baseCost))));
                // Memorizing and materializing show the same configured cost, matching m_5551_,
                // which charges costReduced for either mode.
                pTooltip.add(GrimalText.tr("grimal.spell_scroll.custo_de_materializacao", GrimalText.arg("§b", SpellHelper.formatManaCost(player, baseCost))));
                pTooltip.add(GrimalText.tr("grimal.spell_scroll.efeito_memoriza_e_projeta_replicas"));
            } else if (spell.equals("healing_breath")) {
                pTooltip.add(GrimalText.tr("grimal.fireball_scroll.custo_de_mana", GrimalText.arg("§b", SpellHelper.formatManaCost(player, ModConfigs.HEAL_SCROLL_COST.get()))));
                pTooltip.add(GrimalText.tr("grimal.spell_scroll.efeito_cura_2_0_hp"));
                // The overcharge line appears only for a client player with a positive
                // Sobrecarregar level; the same rule applies to the two spells below.
                int levelSob = player != null ? SpellHelper.getSobrecarregarLevel(player) : 0;
                if (levelSob > 0) pTooltip.add(GrimalText.tr("grimal.spell_scroll.sobrecarga_duracao_de_8s_e"));
            } else if (spell.equals("arcane_convergence")) {
                pTooltip.add(GrimalText.tr("grimal.blood_contract_scroll.custo_de_mana_gratuito_0"));
                pTooltip.add(GrimalText.tr("grimal.spell_scroll.efeito_consome_1_coracao_s"));
                int levelSob = player != null ? SpellHelper.getSobrecarregarLevel(player) : 0;
                if (levelSob > 0) pTooltip.add(GrimalText.tr("grimal.spell_scroll.sobrecarga_duracao_de_6s_consome"));
            } else if (spell.equals("iron_shield")) {
                pTooltip.add(GrimalText.tr("grimal.fireball_scroll.custo_de_mana", GrimalText.arg("§b", SpellHelper.formatManaCost(player, ModConfigs.SHIELD_SCROLL_COST.get()))));
                pTooltip.add(GrimalText.tr("grimal.spell_scroll.efeito_concede_resistencia_i_e"));
                int levelSob = player != null ? SpellHelper.getSobrecarregarLevel(player) : 0;
                if (levelSob > 0) pTooltip.add(GrimalText.tr("grimal.spell_scroll.sobrecarga_resistencia_ii_e_forca"));
            } else if (spell.equals("rho_aias")) {
                pTooltip.add(GrimalText.tr("grimal.fireball_scroll.custo_de_mana", GrimalText.arg("§b", SpellHelper.formatManaCost(player, 150))));
                pTooltip.add(GrimalText.tr("grimal.spell_scroll.efeito_invoca_barreira_de_7"));
            } else if (spell.equals("empathic_bond")) {
                pTooltip.add(GrimalText.tr("grimal.fireball_scroll.custo_de_mana", GrimalText.arg("§b", SpellHelper.formatManaCost(player, 50))));
                pTooltip.add(GrimalText.tr("grimal.spell_scroll.efeito_vincula_seu_dano_a"));
            } else {
                int baseCost = getManaCost(spell);
                if (baseCost > 0)
                    pTooltip.add(GrimalText.tr("grimal.fireball_scroll.custo_de_mana", GrimalText.arg("§b", SpellHelper.formatManaCost(player, baseCost))));
            }

            // --- Tempo de cast ---
            if (!isGroundCircle) {
                // Cast-time line for channelled spells. The tier argument is the scroll's required
                // tier, and without a player the base ticks are shown unchanged.
                int baseTicks = getBaseCastTimeTicks(spell);
                if (baseTicks <= 0) {
                    pTooltip.add(GrimalText.tr("grimal.spell_scroll.tempo_de_cast_instantaneo_0"));
                } else {
                    int targetTier = ArcaneTierHelper.getRequiredTier(pStack);
                    int actualTicks = player != null ? SpellHelper.getModifiedCastTime(player, baseTicks, targetTier) : baseTicks;

                    if (actualTicks <= 0) {
                        // Se chegou em 0 ticks, mostra a duração base em cinza
                        pTooltip.add(GrimalText.tr("grimal.spell_scroll.tempo_de_cast_instantaneo_0_2", GrimalText.arg("§8", String.format("%.1f", baseTicks / 20.0f).replace(',', '.'))));
                    } else {
                        float actual = actualTicks / 20.0f;
                        float base = baseTicks / 20.0f;

                        // Example: 60 base ticks reduced to 45 print 2.25 with base 3.0. Two
                        // decimals keep quarter-second steps visible.
                        if (actualTicks < baseTicks) {
                            // Tempo reduzido: mostra também o tempo base
                            pTooltip.add(GrimalText.tr("grimal.spell_scroll.tempo_de_cast_s_base", GrimalText.arg("§f", String.format("%.2f", actual).replace(',', '.')), GrimalText.arg("§7", String.format("%.1f", base).replace(',', '.'))));
                        } else {
                            // Visão padrão
                            pTooltip.add(GrimalText.tr("grimal.fireball_scroll.tempo_de_cast_s", GrimalText.arg("§f", String.format("%.1f", actual).replace(',', '.'))));
                        }
                    }
                }
            }

            // A null radius from getSpellRadiusText means no radius line at all.
            Component radiusText = getSpellRadiusText(spell, player);
            if (radiusText != null) {
                pTooltip.add(GrimalText.tr("grimal.spell_scroll.raio_afetado", GrimalText.arg("§f", radiusText)));
            }

            if (!isGroundCircle) {
                Component durationText = getSpellDurationText(spell);
                if (durationText != null) {
                    pTooltip.add(GrimalText.tr("grimal.spell_scroll.tempo_de_duracao", GrimalText.arg("§f", durationText)));
                }
            }

            // Checagem de bloqueio por tier
            if (player != null) {
                int playerTier = ArcaneTierHelper.getPlayerTier(player);
                if (playerTier < reqTier) {
                    // The required level is ten per tier above the first: tier 3 needs level 20,
                    // and tier 1 needs 0.
                    int requiredLvl = (reqTier - 1) * 10;
                    pTooltip.add(GrimalText.tr("grimal.spell_scroll.bloqueado_requer_percepcao_mistica_nv", GrimalText.arg("§c", requiredLvl), GrimalText.arg("§c", tierStr)));
                }
            }
        }
    }
}
