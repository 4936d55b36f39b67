/*
 * Implements a three-mode large spell that is cast through the staff, whose hooks call
 * onStaffUseTick every tick of a held use with the remaining ticks and the selected mode. Each
 * mode turns the remaining ticks into ticks held and, on the server, checks and deducts mana
 * through the player's mana capability before acting, ending the use when mana runs short. Mode 0
 * fires fragment fireballs on a fixed rhythm, mode 1 drives a block-breaking beam every tick, and
 * mode 2 charges under a forced storm before one large explosion. Using the scroll directly only
 * punishes the player.
 */
package com.example.magicmod.item;

import com.example.magicmod.entity.FireballProjectileEntity;
import com.example.magicmod.mana.PlayerManaProvider;
import com.example.magicmod.util.ArcaneTierHelper;
import com.example.magicmod.util.GrimalText;
import com.example.magicmod.util.SpellHelper;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Pergaminho de Condensação Explosiva.
 * Uma magia instável que só deve ser conjurada através do cajado.
 * Possui 3 modos: Fragmentação, Feixe Destrutivo e Cataclisma.
 */
public class ExplosiveCondensationScrollItem extends Item implements IStaffSpell {

    public ExplosiveCondensationScrollItem(Properties properties) {
        super(properties);
    }

    @Override
    public void m_142312_(CompoundTag tag) {
        super.m_142312_(tag);
    }

    @Override
    public void m_7836_(ItemStack stack, Level level, Player player) {
        super.m_7836_(stack, level, player);
        // Writes the large-spell flag and the StaffModes list here, as well as on direct use, so
        // the staff's NBT checks can find them.
        initNBT(stack);
    }

    /**
     * Overwrites the same keys on every call, so repeated calls leave one consistent set; the mode
     * keys match getStaffSpellModes in content and order.
     */
    private void initNBT(ItemStack stack) {
        CompoundTag tag = stack.m_41784_();
        tag.m_128379_("IsLargeSpell", true);
        tag.m_128359_("spell", "explosive_condensation");

        ListTag modes = new ListTag();
        modes.add(StringTag.m_129297_("grimal.staff_mode.fragmentation"));
        modes.add(StringTag.m_129297_("grimal.staff_mode.beam"));
        modes.add(StringTag.m_129297_("grimal.staff_mode.cataclysm"));
        tag.m_128365_("StaffModes", modes);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        initNBT(stack); // Garante que a lista base está criada

        if (!level.m_5776_()) {
            // Penalidade ao usar o pergaminho diretamente
            player.m_5661_(GrimalText.tr("grimal.explosive_condensation_scroll.aviso_matriz_instavel_use_um"), true);
            player.m_6469_(player.m_269291_().m_269425_(), 10.0F); // 5 corações de dano
            player.m_20254_(10); // 10 segundos de fogo

            level.m_5594_(null, player.m_20183_(), SoundEvents.f_11909_, SoundSource.PLAYERS, 1.0F, 1.0F);
        }

        // The result is always a failure, so direct use never starts a cast, and the penalty above
        // is the only effect.
        return InteractionResultHolder.m_19100_(stack);
    }

    @Override
    public int getStaffUseDuration(ItemStack staffStack, ItemStack scrollStack) {
        // A fixed duration is needed because onStaffUseTick derives ticksUsed from this same
        // value.
        return 72000;
    }

    @Override
    public void onStaffUseTick(Level level, LivingEntity entity, ItemStack staffStack, ItemStack scrollStack, int remainingUseDuration, int modeIndex) {
        if (!(entity instanceof Player player)) return;
        if (level.m_5776_()) return; // Lógica de servidor apenas

        // Ticks held so far: with 71994 ticks remaining, ticksUsed is 72000 - 71994 = 6.
        int ticksUsed = getStaffUseDuration(staffStack, scrollStack) - remainingUseDuration;

        if (modeIndex == 0) { // --- MODO 0: FRAGMENTAÇÃO (Metralhadora) ---
            // Fires on every sixth tick held, which is about three and a third shots per second at
            // 20 ticks per second.
            if (ticksUsed % 6 == 0) {
                int cost = SpellHelper.getModifiedManaCost(player, 200);
                // The check and the deduction happen together inside the capability lambda; a
                // player without the capability maps to false and is treated like one short of
                // mana.
                boolean canCast = player.getCapability(PlayerManaProvider.PLAYER_MANA).map(mana -> {
                    if (mana.getMana() >= cost) {
                        mana.subMana(cost);
                        return true;
                    }
                    return false;
                }).orElse(false);

                if (canCast) {
                    level.m_5594_(null, player.m_20183_(), SoundEvents.f_11705_, SoundSource.PLAYERS, 1.0F, 1.5F);

                    if (level instanceof ServerLevel sLevel) {
                        FireballProjectileEntity fragment = new FireballProjectileEntity(sLevel, player);
                        fragment.setFragment(true);
                        fragment.setCharging(false, player, 1); // Força Nv1

                        Vec3 look = player.m_20154_();
                        // Spawns the fragment one block ahead along the horizontal part of the
                        // look vector, just below eye height.
                        fragment.m_6034_(player.m_20185_() + look.f_82479_, player.m_20188_() - 0.1, player.m_20189_() + look.f_82481_);
                        // Launches along the player's pitch and yaw at speed 2.5 with inaccuracy
                        // 1.0.
                        fragment.m_37251_(player, player.m_146909_(), player.m_146908_(), 0.0F, 2.5F, 1.0F);
                        sLevel.m_7967_(fragment);
                    }
                } else {
                    // Running out of mana ends the held use instead of just skipping this shot.
                    player.m_5810_();
                }
            }
        }

        // --- MODO 1: FEIXE (Feixe de Destruição) ---
        else if (modeIndex == 1) {
            int costPerTick = SpellHelper.getModifiedManaCost(player, 50); // Custo cobrado a cada tick
            // There is no interval here, so holding for 20 ticks costs twenty times the modified
            // base of 50.
            boolean canCast = player.getCapability(PlayerManaProvider.PLAYER_MANA).map(mana -> {
                if (mana.getMana() >= costPerTick) {
                    mana.subMana(costPerTick);
                    return true;
                }
                return false;
            }).orElse(false);

            if (canCast) {
                // The client already returned near the top of the method, so the level here is the
                // server level.
                ServerLevel sLevel = (ServerLevel) level;
                Vec3 start = player.m_146892_();
                Vec3 look = player.m_20154_();
                Vec3 end = start.m_82549_(look.m_82490_(30.0)); // Alcance de 30 blocos

                // Block colliders stop the ray and fluids are ignored; a miss yields the ray's end
                // point 30 blocks out, which still gets the particle but breaks nothing.
                HitResult hitResult = level.m_45547_(new ClipContext(start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
                Vec3 hitPos = hitResult.m_82450_();

                // Partícula no ponto atingido
                sLevel.m_8767_(ParticleTypes.f_123813_, hitPos.f_82479_, hitPos.f_82480_, hitPos.f_82481_, 1, 0.5, 0.5, 0.5, 0.0);

                // Quebra os blocos atingidos pelo feixe
                if (hitResult.m_6662_() == HitResult.Type.BLOCK) {
                    BlockPos centerPos = ((BlockHitResult) hitResult).m_82425_();
                    // Quebra um 3x3x3 ao redor do ponto central
                    for (int dx = -1; dx <= 1; dx++) {
                        for (int dy = -1; dy <= 1; dy++) {
                            for (int dz = -1; dz <= 1; dz++) {
                                BlockPos targetPos = centerPos.m_7918_(dx, dy, dz);
                                // Ignora blocos indestrutíveis (dureza < 0)
                                if (level.m_8055_(targetPos).m_60800_(level, targetPos) >= 0) {
                                    // Removes the blocks in the 27-position cube around the hit
                                    // block without drops, passing the player as the breaker.
                                    level.m_46953_(targetPos, false, player);
                                }
                            }
                        }
                    }
                }

                level.m_5594_(null, player.m_20183_(), SoundEvents.f_11737_, SoundSource.PLAYERS, 0.5F, 2.0F);
            } else {
                player.m_5810_();
            }
        }

        // --- MODO 2: CATACLISMA (Mega Explosão) ---
        else if (modeIndex == 2) {
            // Lentidão IV no jogador para travar ele no lugar enquanto foca
            player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 10, 3, false, false, false));

            if (ticksUsed < 120) { // 6 segundos de carregamento (120 ticks)
                if (ticksUsed % 20 == 0) {
                    // Shows a countdown in seconds: ticksUsed 0 shows 6, 40 shows 4, and 100 shows
                    // 1, each on a 20-tick boundary.
                    player.m_5661_(GrimalText.tr("grimal.explosive_condensation_scroll.carregando_cataclismo_s", GrimalText.arg("§e", 6 - (ticksUsed / 20))), true);
                    level.m_5594_(null, player.m_20183_(), SoundEvents.f_12554_, SoundSource.PLAYERS, 1.0F, 0.5F); // Som de carregamento
                }
                if (level instanceof ServerLevel sLevel) {
                    sLevel.m_8606_(0, 6000, true, true); // Força tempestade durante o carregamento
                }
            } else if (ticksUsed == 120) {
                // DISPARO DO CATACLISMA
                int costCataclysm = SpellHelper.getModifiedManaCost(player, 7500); // Cataclisma é MUITO caro
                // The cataclysm takes mana only on the firing tick, not during the charge, so a
                // charge released early costs nothing.
                boolean canCast = player.getCapability(PlayerManaProvider.PLAYER_MANA).map(mana -> {
                    if (mana.getMana() >= costCataclysm) {
                        mana.subMana(costCataclysm);
                        return true;
                    }
                    return false;
                }).orElse(false);

                if (canCast) {
                    Vec3 start = player.m_146892_();
                    Vec3 look = player.m_20154_();
                    // Uses the same ray rules as the beam but reaches 100 blocks; a miss places
                    // the blast at the ray's end point.
                    HitResult hitResult = level.m_45547_(new ClipContext(start, start.m_82549_(look.m_82490_(100.0)), ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
                    Vec3 hitPos = hitResult.m_82450_();

                    // Raio visual no ponto atingido
                    if (level instanceof ServerLevel sLevel) {
                        LightningBolt lightning = EntityType.f_20465_.m_20615_(level);
                        if (lightning != null) {
                            lightning.m_20219_(hitPos);
                            // Flagged as visual only, so the bolt marks the spot while the
                            // explosion below deals the damage.
                            lightning.m_20874_(true);
                            sLevel.m_7967_(lightning);
                        }
                    }

                    // Explosão gigante no ponto atingido
                    level.m_254849_(null, hitPos.f_82479_, hitPos.f_82480_, hitPos.f_82481_, 20.0F, Level.ExplosionInteraction.BLOCK); // 20 de força

                    player.m_5661_(GrimalText.tr("grimal.explosive_condensation_scroll.cataclismo_aniliquilado"), true);
                    player.m_5810_(); // Encerra o uso
                } else {
                    // With too little mana, the full 120-tick charge still ends the use, and the
                    // message shows the modified cost.
                    player.m_5661_(GrimalText.tr("grimal.explosive_condensation_scroll.mana_insuficiente_necessarios", GrimalText.arg("§c", costCataclysm)), true);
                    player.m_5810_();
                }
            }
        }
    }

    @Override
    public void onStaffUseFinish(Level level, LivingEntity entity, ItemStack staffStack, ItemStack scrollStack, int modeIndex) {
        // Lógica não usada para essa magia de segurar.
    }

    @Override
    public void onStaffUseStopped(Level level, LivingEntity entity, ItemStack staffStack, ItemStack scrollStack, int remainingUseDuration, int modeIndex) {
        // Runs on any server-side mode-2 release, whether or not the charge completed, and sets
        // clear weather for 6000 ticks.
        if (level instanceof ServerLevel sLevel && modeIndex == 2) {
            // Garante que limpe o clima se o jogador cancelar o Cataclisma
            sLevel.m_8606_(6000, 0, false, false);
        }
    }

    @Override
    public List<String> getStaffSpellModes() {
        // The staff reads this list before any NBT, so these keys and their order define mode
        // indexes 0, 1 and 2 in onStaffUseTick.
        return List.of(
                "grimal.staff_mode.fragmentation",
                "grimal.staff_mode.beam",
                "grimal.staff_mode.cataclysm"
        );
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        super.m_7373_(stack, level, tooltip, flag);

        // A player is only looked up on a client level; otherwise null goes to the cost helper and
        // the tier warning below is skipped.
        Player player = (level != null && level.m_5776_()) ? Minecraft.m_91087_().f_91074_ : null;

        tooltip.add(GrimalText.tr("grimal.explosive_condensation_scroll.compreensao_arcana_tier_v"));

        // Custos das 3 habilidades diferentes
        int cost1 = SpellHelper.getModifiedManaCost(player, 200);
        int cost2 = SpellHelper.getModifiedManaCost(player, 1000);
        int cost3 = SpellHelper.getModifiedManaCost(player, 7500);

        tooltip.add(GrimalText.tr("grimal.explosive_condensation_scroll.custo_de_mana_s", GrimalText.arg("§f", cost1), GrimalText.arg("§f", cost2), GrimalText.arg("§f", cost3)));

        tooltip.add(GrimalText.tr("grimal.explosive_condensation_scroll.tempo_de_cast_instantaneo_6"));
        tooltip.add(GrimalText.tr("grimal.explosive_condensation_scroll.tempo_de_duracao_continuo_instantaneo"));

        // Aviso visual do requisito (tier 5)
        if (player != null) {
            int playerTier = ArcaneTierHelper.getPlayerTier(player);
            // The warning is only for display; the gate that blocks a cast is the staff's tier
            // check before use begins.
            if (playerTier < 5) {
                tooltip.add(GrimalText.tr("grimal.explosive_condensation_scroll.bloqueado_requer_percepcao_mistica_nv"));
            }
        }
    }
}
