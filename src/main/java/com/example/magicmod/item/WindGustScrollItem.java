/*
 * Implements a scroll spell that is held to charge and fires a wind gust on release. Starting a
 * use first passes an arcane tier check, and only then does the hold begin. While it is held, each
 * tick plays a rising sound and draws a casting bar when level.m_5776_() is true. On release with
 * enough elapsed ticks and outside m_5776_, mana is spent and performWindGust runs. The gust can
 * push the caster back, hits and pushes living entities in a cone, and redirects foreign
 * projectiles. The tooltip repeats the same cost, cast-time and damage formulas, so changes to
 * them must be made in both places.
 */
package com.example.magicmod.item;

import com.example.magicmod.mana.GrimalManaManager;
import com.example.magicmod.util.ArcaneTierHelper;
import com.example.magicmod.util.GrimalText;
import com.example.magicmod.util.SpellHelper;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class WindGustScrollItem extends Item {

    /**
     * Base cost, adjusted per player by SpellHelper.getModifiedManaCost when cast and by
     * formatManaCost in the tooltip.
     */
    private static final int MANA_COST = 40;
    /**
     * Base charge time, which is 1.5 seconds at 20 ticks per second;
     * SpellHelper.getModifiedCastTime can shorten it per player.
     */
    public  static final int CAST_TIME_TICKS = 30;

    public WindGustScrollItem(Item.Properties properties) {
        super(properties);
    }

    // --- ANIMAÇÃO E HOLD ---
    @Override
    public int m_8105_(ItemStack stack) { return 72000; }

    @Override
    public UseAnim m_6164_(ItemStack stack) { return UseAnim.BOW; }

    @Override
    public void m_5929_(Level level, LivingEntity livingEntity, ItemStack stack, int remainingUseDuration) {
        if (livingEntity instanceof Player player) {
            // Elapsed ticks are counted as 72000 minus the remaining count, which gives 0 on the
            // first tick; the release handler uses the same subtraction.
            int ticksUsed = m_8105_(stack) - remainingUseDuration;
            int actualCastTime = SpellHelper.getModifiedCastTime(player, CAST_TIME_TICKS);

            if (level.m_5776_()) {
                // Sounds play on ticks 0, 5, 10 and so on up to the cast time, which gives seven
                // sounds for a 30-tick cast and none after it is charged.
                if (ticksUsed % 5 == 0 && ticksUsed <= actualCastTime) {
                    // Pitch rises linearly from 0.8 to 1.7 as the charge fills; with a 30-tick
                    // cast, tick 15 gives 0.8 + 0.5 × 0.9 = 1.25.
                    float pitch = 0.8F + ((float) ticksUsed / actualCastTime) * 0.9F;
                    level.m_7785_(player.m_20185_(), player.m_20186_(), player.m_20189_(),
                            SoundEvents.f_11705_, SoundSource.PLAYERS, 0.25F, pitch, false);
                }
                SpellHelper.displayCastingBar(player, ticksUsed, actualCastTime, false);
            }
        }
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand usedHand) {
        ItemStack heldStack = player.m_21120_(usedHand);
        
        // Penalidade Arcana, se o Tier não for atingido
        if (!ArcaneTierHelper.checkAndApplyPenalty(player, heldStack)) {
            // A failed tier check returns without starting the hold, so neither the per-tick nor
            // the release handler does anything for this use.
            return InteractionResultHolder.m_19100_(heldStack);
        }

        player.m_6672_(usedHand);
        return InteractionResultHolder.m_19096_(heldStack);
    }

    @Override
    public void m_5551_(ItemStack stack, Level level, LivingEntity entityLiving, int timeLeft) {
        if (entityLiving instanceof Player player) {
            int duration = m_8105_(stack) - timeLeft;
            int actualCastTime = SpellHelper.getModifiedCastTime(player, CAST_TIME_TICKS);
            
            // An early release does nothing at all, and no mana is taken.
            if (duration >= actualCastTime && !level.m_5776_()) {
                int actualCost = SpellHelper.getModifiedManaCost(player, MANA_COST);
                // Mana is spent before the gust, and if consumeMana fails the spell and the scroll
                // are both kept.
                if (GrimalManaManager.consumeMana(player, actualCost)) {
                    performWindGust(level, player);

                    // One scroll is used up unless the f_35937_ flag of m_150110_() is set.
                    if (!player.m_150110_().f_35937_) {
                        stack.m_41774_(1);
                    }
                }
            }
        }
    }

    /**
     * Static and open to any LivingEntity, so non-player casters get range multiplier 1 and power
     * 0.
     */
    public static void performWindGust(Level level, LivingEntity caster) {
        Vec3 eyePos = caster.m_20299_(1F);
        Vec3 look = caster.m_20154_().m_82541_();
        float spatialMult = caster instanceof Player player ? SpellHelper.getSpatialRangeMultiplier(player) : 1F;
        int spellPower = caster instanceof Player player ? SpellHelper.getSpellPowerLevel(player) : 0;
        // With a multiplier of 1.2 the range is 5.5 × 1.2 = 6.6 blocks.
        double maxRange = 5.5D * spatialMult;
        // Cosine threshold for the cone, compared against dot products of unit vectors, which
        // accepts directions up to about 63 degrees from the look vector.
        double coneCosAngle = 0.45D;

        // Camadas de som.
        level.m_6263_(null, caster.m_20185_(), caster.m_20186_(), caster.m_20189_(),
            SoundEvents.f_12317_, SoundSource.PLAYERS, 1.4F, 0.8F);
        level.m_6263_(null, caster.m_20185_(), caster.m_20186_(), caster.m_20189_(),
            SoundEvents.f_11913_, SoundSource.PLAYERS, 0.65F, 1.8F);
        level.m_6263_(null, caster.m_20185_(), caster.m_20186_(), caster.m_20189_(),
            SoundEvents.f_215771_, SoundSource.PLAYERS, 0.5F, 1.9F);
        level.m_6263_(null, caster.m_20185_(), caster.m_20186_(), caster.m_20189_(),
            SoundEvents.f_11705_, SoundSource.PLAYERS, 1.0F, 1.4F);

        // Mirando para baixo ou para um bloco próximo conta como mirar no solo.
        boolean aimedAtGround = caster.m_146909_() >= 35.0F;
        // Below the 35 threshold, a block hit on a 3.5-block ray along the look vector also counts
        // as aiming at the ground, so a nearby wall triggers the recoil too.
        if (!aimedAtGround) {
            Vec3 traceEnd = eyePos.m_82549_(look.m_82490_(3.5D));
            BlockHitResult hit = level.m_45547_(new ClipContext(eyePos, traceEnd,
                    ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, caster));
            if (hit.m_6662_() == HitResult.Type.BLOCK) {
                aimedAtGround = true;
            }
        }

        if (aimedAtGround) {
            // Propulsão: o conjurador é lançado na direção oposta ao olhar.
            Vec3 recoilDir = look.m_82490_(-1.0D);
            // Horizontal recoil grows by 0.05 per power level, so power 4 gives 1.55.
            double hForce = 1.35D + spellPower * 0.05D;
            // Vertical speed is at least 0.7; looking straight down gives recoilDir.y = 1, so 1.15
            // + 0.35 = 1.5, while a level look at a wall gives 0.35, which is raised to 0.7.
            double vForce = Math.max(0.7D, recoilDir.f_82480_ * 1.15D + 0.35D);
            caster.m_20334_(recoilDir.f_82479_ * hForce, vForce, recoilDir.f_82481_ * hForce);
            // The caster gets f_19789_ reset to 0 and the same f_19864_ flag that is set on each
            // pushed target.
            caster.f_19789_ = 0.0F;
            caster.f_19864_ = true;
            level.m_6263_(null, caster.m_20185_(), caster.m_20186_(), caster.m_20189_(),
                    SoundEvents.f_11932_, SoundSource.PLAYERS, 1.2F, 0.9F);
            if (level instanceof ServerLevel serverLevel) {
                // Sixteen puffs are spaced 22.5 degrees apart on a 1.5-block ring around the
                // caster, each given an outward velocity of 0.2.
                for (int i = 0; i < 16; i++) {
                    double angle = (i / 16.0D) * Math.PI * 2.0D;
                    double px = caster.m_20185_() + Math.cos(angle) * 1.5D;
                    double pz = caster.m_20189_() + Math.sin(angle) * 1.5D;
                    serverLevel.m_8767_(ParticleTypes.f_123796_, px, caster.m_20186_() + 0.1D, pz,
                            1, Math.cos(angle) * 0.2D, 0.05D, Math.sin(angle) * 0.2D, 0.05D);
                }
            }
        }

        if (level instanceof ServerLevel serverLevel) {
            for (int i = 1; i <= 6; i++) {
                // Six trail points run from maxRange/6 to maxRange, which is about 0.92 to 5.5
                // blocks at base range, and their spread widens from about 0.27 to 1.6.
                double dist  = (i / 6.0D) * maxRange;
                double spread = i / 6.0D * 1.6D;
                Vec3 centerPoint = eyePos.m_82549_(look.m_82490_(dist));
                serverLevel.m_8767_(ParticleTypes.f_123766_, centerPoint.f_82479_, centerPoint.f_82480_, centerPoint.f_82481_,
                        2, spread * 0.4D, 0.2D, spread * 0.4D, 0.0D);
                serverLevel.m_8767_(ParticleTypes.f_123796_, centerPoint.f_82479_, centerPoint.f_82480_, centerPoint.f_82481_,
                        4, spread * 0.5D, 0.3D, spread * 0.5D, 0.05D);
                serverLevel.m_8767_(ParticleTypes.f_123759_, centerPoint.f_82479_, centerPoint.f_82480_, centerPoint.f_82481_,
                        3, spread * 0.4D, 0.2D, spread * 0.4D, 0.08D);
            }
            Vec3 frontPoint = eyePos.m_82549_(look.m_82490_(1.2D));
            serverLevel.m_8767_(ParticleTypes.f_235902_, frontPoint.f_82479_, frontPoint.f_82480_, frontPoint.f_82481_,
                    1, 0D, 0D, 0D, 0D);
        }

        // The search box grows from the caster's bounding box by one block more than the range,
        // and the exact eye-to-eye distance check below trims it down.
        AABB box = caster.m_20191_().m_82400_(maxRange + 1.0D);
        List<LivingEntity> targets = level.m_45976_(LivingEntity.class, box);
        // Damage and push scale with power; at level 10 they are 3.5 and 2.05. The tooltip repeats
        // the damage formula.
        float damageAmount = 2.0F + spellPower * 0.15F;
        double pushForce = 1.25D + spellPower * 0.08D;
        DamageSource dmgSource = level.m_269111_().m_269104_(caster, caster);

        // Apenas alvos dentro do alcance e do cone à frente do olhar são atingidos.
        for (LivingEntity target : targets) {
            if (target == caster) continue;
            Vec3 toTarget = target.m_146892_().m_82546_(eyePos);
            double dist = toTarget.m_82553_();
            // Targets within 0.01 are skipped along with out-of-range ones, so a near-zero vector
            // is never normalized.
            if (dist > maxRange || dist <= 0.01D) continue;
            Vec3 toTargetNorm = toTarget.m_82541_();
            double dot = look.m_82526_(toTargetNorm);
            if (dot < coneCosAngle) continue;

            target.m_6469_(dmgSource, damageAmount);
            // The push is added to the target's current velocity, and the vertical part is at
            // least 0.22 + 0.28 = 0.5, so every target that is hit is lifted.
            Vec3 pushVec = look.m_82490_(pushForce).m_82520_(0, 0.28D, 0);
            target.m_20334_(
                    target.m_20184_().f_82479_ + pushVec.f_82479_,
                    Math.max(target.m_20184_().f_82480_, 0.22D) + pushVec.f_82480_,
                    target.m_20184_().f_82481_ + pushVec.f_82481_);
            target.f_19864_ = true;

            if (target instanceof Creeper creeper) {
                creeper.m_32283_(-1);
            }
            if (target.m_6060_()) {
                target.m_20095_();
            }
            // A hit sound plays at each struck target's position, in addition to the caster
            // sounds.
            level.m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(),
                    SoundEvents.f_12314_, SoundSource.PLAYERS, 1.0F, 1.2F);
        }

        // Projéteis alheios dentro do cone são desviados na direção do olhar.
        List<Projectile> projectiles = level.m_45976_(Projectile.class, box);
        for (Projectile proj : projectiles) {
            // Projectiles whose m_19749_() is the caster are left alone.
            if (proj.m_19749_() == caster) continue;
            Vec3 toProj = proj.m_20182_().m_82546_(eyePos);
            // Range is measured from the projectile's position rather than from an eye point, and
            // there is no minimum-distance check here.
            if (toProj.m_82553_() > maxRange) continue;
            if (look.m_82526_(toProj.m_82541_()) < coneCosAngle) continue;
            Vec3 deflect = look.m_82490_(1.8D);
            // Unlike the push on living targets, this replaces the projectile's velocity with 1.8
            // along the look vector plus 0.1 upward.
            proj.m_20334_(deflect.f_82479_, deflect.f_82480_ + 0.1D, deflect.f_82481_);
            proj.f_19812_ = true;
        }
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // A player is only looked up when level.m_5776_() holds; otherwise it is null and base
        // values are shown.
        Player player = level != null && level.m_5776_() ? Minecraft.m_91087_().f_91074_ : null;
        tooltip.add(GrimalText.tr("grimal.blood_contract_scroll.compreensao_arcana_tier_i"));
        tooltip.add(GrimalText.tr("grimal.fireball_scroll.custo_de_mana", GrimalText.arg("§b", SpellHelper.formatManaCost(player, MANA_COST))));
        // With no player the base 30 ticks is used, which shows as 1.5 s.
        int actualTicks = player != null ? SpellHelper.getModifiedCastTime(player, CAST_TIME_TICKS, 1) : CAST_TIME_TICKS;
        if (actualTicks <= 0) {
            tooltip.add(GrimalText.tr("grimal.frontier_scroll.tempo_de_cast_instantaneo_0"));
        } else {
            float actualSec = actualTicks / 20.0F;
            // A shortened time gets two decimals, so 27 ticks shows 1.35; the comma replace keeps
            // a dot in locales that use a decimal comma.
            if (actualTicks < CAST_TIME_TICKS) {
                tooltip.add(GrimalText.tr("grimal.frontier_scroll.tempo_de_cast_s_base", GrimalText.arg("§f", String.format("%.2f", actualSec).replace(',', '.'))));
            } else {
                tooltip.add(GrimalText.tr("grimal.fireball_scroll.tempo_de_cast_s", GrimalText.arg("§f", String.format("%.1f", actualSec).replace(',', '.'))));
            }
        }
        tooltip.add(GrimalText.tr("grimal.wind_gust_scroll.tempo_de_duracao_instantanea_impacto"));
        if (player != null) {
            int powerLevel = SpellHelper.getSpellPowerLevel(player);
            // Must match the damage formula in performWindGust; power 4 gives 2.6.
            float dmg = 2.0F + powerLevel * 0.15F;
            tooltip.add(GrimalText.tr("grimal.wind_gust_scroll.atributos_atuais_dano_1_coracao", GrimalText.arg("§f", String.format("%.1f", dmg).replace(',', '.'))));
        } else {
            // Used when there is no player, in place of the computed damage line.
            tooltip.add(GrimalText.tr("grimal.wind_gust_scroll.atributos_atuais_dano_2_0"));
        }
        tooltip.add(GrimalText.tr("grimal.wind_gust_scroll.efeito_especial_propulsao_ao_mirar"));
        // When Screen.m_96638_() holds, a blank line and the detail lines are shown; otherwise a
        // single hint line is shown instead.
        if (Screen.m_96638_()) {
            tooltip.add(Component.m_237113_(""));
            tooltip.add(GrimalText.tr("grimal.fireball_scroll.efeitos_de_habilidade"));
            tooltip.add(GrimalText.tr("grimal.wind_gust_scroll.velocidade_reduz_o_tempo_de"));
            tooltip.add(GrimalText.tr("grimal.wind_gust_scroll.alcance_aumenta_o_alcance_do"));
            tooltip.add(GrimalText.tr("grimal.wind_gust_scroll.potencia_aumenta_o_dano_de"));
            tooltip.add(GrimalText.tr("grimal.wind_gust_scroll.propulsao_terrestre_mirar_no_solo"));
        } else {
            tooltip.add(GrimalText.tr("grimal.blood_contract_scroll.segure_shift_para_detalhes"));
        }
        if (player != null) {
            int playerTier = ArcaneTierHelper.getPlayerTier(player);
            // A lock line is added below tier 1, the same condition under which the use handler
            // refuses to start the hold.
            if (playerTier < 1) {
                tooltip.add(GrimalText.tr("grimal.blood_contract_scroll.bloqueado_requer_percepcao_mistica_nv"));
            }
        }
    }
}
