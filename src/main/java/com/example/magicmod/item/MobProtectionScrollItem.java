/*
 * Handles a free hold-to-cast scroll that picks a living entity the player aims at within a
 * distance of 15. Starting use only checks the arcane tier. While the scroll is held, the m_5776_
 * side draws the casting bar, and on a ServerLevel the other side moves a red dust puff from the
 * player's chest toward the target's middle on a 10-tick cycle. Release checks the ticks held
 * against the modified 20-tick cast time before calling BloodSanctuaryManager. Both the tick and
 * release paths use findTargetEntity, so the entity previewed by particles and the entity acted on
 * are chosen the same way.
 */
package com.example.magicmod.item;

import com.example.magicmod.mana.BloodSanctuaryManager;
import com.example.magicmod.util.ArcaneTierHelper;
import com.example.magicmod.util.GrimalText;
import com.example.magicmod.util.SpellHelper;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

/**
 * Free scroll. After its cast time (20 held ticks at base), release toggles a protection bond with
 * the aimed entity. With nothing aimed at, it lists the protected targets instead.
 */
public class MobProtectionScrollItem extends Item {

    public MobProtectionScrollItem(Properties properties) {
        super(properties);
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.BOW;
    }

    // Duração máxima de 1 hora (72000 ticks)
    @Override
    public int m_8105_(ItemStack stack) {
        // ticksUsed in the tick and release handlers is this value minus the remaining count.
        return 72000;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);

        // A failed tier check returns without starting the use, so no channelling or release
        // follows from this press.
        if (!ArcaneTierHelper.checkAndApplyPenalty(player, stack)) {
            return InteractionResultHolder.m_19100_(stack);
        }

        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(stack);
    }

    @Override
    public void m_5929_(Level level, LivingEntity entity, ItemStack stack, int count) {
        if (entity instanceof Player player) {
            // Example: 71983 remaining gives ticksUsed = 72000 - 71983 = 17.
            int ticksUsed = m_8105_(stack) - count;

            if (level.m_5776_()) {
                // The bar uses the modified cast time of the 20-tick base, as release does.
                SpellHelper.displayCastingBar(player, ticksUsed, SpellHelper.getModifiedCastTime(player, 20), false);
            } else if (level instanceof ServerLevel serverLevel) {
                // Efeito visual: Raio de partículas de sangue puxando até o mob alvo
                LivingEntity target = findTargetEntity(player, 15.0);
                // With nothing aimed at, no particles are sent while the scroll is held.
                if (target != null) {
                    Vec3 p1 = player.m_20182_().m_82520_(0, 1.0, 0); // Parte do peito
                    Vec3 p2 = target.m_20182_().m_82520_(0, target.m_20206_() / 2.0, 0); // Centro do mob

                    // prog steps 0.0, 0.1 up to 0.9 and then restarts every 10 ticks, so the puff
                    // moves from chest to target and starts over; tick 17 gives 0.7.
                    double prog = (ticksUsed % 10) / 10.0;
                    Vec3 lerp = p1.m_165921_(p2, prog);

                    // The dust colour is mostly red, with components 0.85, 0.05 and 0.10.
                    serverLevel.m_8767_(new DustParticleOptions(new Vector3f(0.85f, 0.05f, 0.10f), 1.0f),
                            lerp.f_82479_, lerp.f_82480_, lerp.f_82481_, 2, 0.05, 0.05, 0.05, 0);
                }
            }
        }
    }

    @Override
    public void m_5551_(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
        if (entity instanceof Player player) {
            int ticksUsed = m_8105_(stack) - timeLeft;
            int castDuration = SpellHelper.getModifiedCastTime(player, 20); // 1 segundo de conjuração de base

            // Releasing before the cast time only sends the interrupted message, with no bond change.
            if (ticksUsed >= castDuration) {
                // The bond change and the list message happen only where m_5776_ is false.
                if (!level.m_5776_()) {
                    // The target is searched again at release, so turning away during the cast can
                    // change the target or drop it.
                    LivingEntity target = findTargetEntity(player, 15.0);

                    if (target != null) {
                        // Foco em entidade: Marca/Desmarca vínculo de imunidade
                        BloodSanctuaryManager.applyOrToggle(player, target);
                    } else {
                        // Foco em céu: Mostra a lista de alvos protegidos
                        BloodSanctuaryManager.showProtectionList(player);
                    }
                }
            } else {
                if (!level.m_5776_()) {
                    player.m_5661_(GrimalText.tr("grimal.blood_contract_scroll.canalizacao_interrompida"), true);
                }
            }
        }
    }

    // Auxiliar para encontrar o mob na mira: primeiro pela linha de visão, depois pelo cone à frente
    private LivingEntity findTargetEntity(Player player, double maxDist) {
        Vec3 eyePos = player.m_146892_();
        Vec3 look = player.m_20252_(1.0f);
        // reach is the point maxDist along the look direction; together with eyePos it forms the
        // ray tested below.
        Vec3 reach = eyePos.m_82549_(look.m_82490_(maxDist));

        // The player's box is stretched along the look vector and grown by 2.0 on each side, so
        // only entities near the ray become candidates; the player and entities failing m_6084_
        // are filtered out.
        AABB searchBox = player.m_20191_().m_82369_(look.m_82490_(maxDist)).m_82400_(2.0);
        List<LivingEntity> entities = player.m_9236_().m_6443_(LivingEntity.class, searchBox, e -> e != player && e.m_6084_());
        LivingEntity closest = null;
        // closestDist starts at maxDist squared and is compared with m_20280_, so with maxDist 15
        // a candidate must score below 225 in either pass.
        double closestDist = maxDist * maxDist;
        for (LivingEntity e : entities) {
            // Each box is grown by 0.5, so a ray passing just outside the entity still counts as a
            // hit.
            AABB targetBox = e.m_20191_().m_82400_(0.5);
            if (targetBox.m_82371_(eyePos, reach).isPresent()) {
                double dist = player.m_20280_(e);
                if (dist < closestDist) {
                    closest = e;
                    closestDist = dist;
                }
            }
        }
        // The cone pass runs only when the ray hit no box.
        if (closest == null) {
            for (LivingEntity e : entities) {
                Vec3 toTarget = e.m_20182_().m_82546_(player.m_20182_()).m_82541_();
                // Keeps entities whose direction from the player's position gives a dot product
                // above 0.75 with the look vector; among those, the nearest one wins.
                if (look.m_82526_(toTarget) > 0.75) {
                    double dist = player.m_20280_(e);
                    if (dist < closestDist) {
                        closest = e;
                        closestDist = dist;
                    }
                }
            }
        }
        // Returns null when neither pass finds a candidate.
        return closest;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // The player is read from the Minecraft client only when a level is given and m_5776_ is
        // true; otherwise the tooltip uses base figures.
        Player player = (level != null && level.m_5776_()) ? Minecraft.m_91087_().f_91074_ : null;

        // 1. Requisito de Percepção
        tooltip.add(GrimalText.tr("grimal.blood_contract_scroll.compreensao_arcana_tier_i"));

        // 2. Custo de Mana (Zero)
        tooltip.add(GrimalText.tr("grimal.blood_contract_scroll.custo_de_mana_gratuito_0"));

        // 3. Tempo de Cast Dinâmico
        int actualTicks = (player != null) ? SpellHelper.getModifiedCastTime(player, 20) : 20;
        float actualSec = actualTicks / 20.0F;
        // Below 20 ticks the time shows with two decimals (16 ticks gives 0.80); otherwise a fixed
        // line with no computed value is added.
        if (actualTicks < 20) {
            tooltip.add(GrimalText.tr("grimal.blood_contract_scroll.tempo_de_cast_s_base", GrimalText.arg("§f", String.format("%.2f", actualSec).replace(',', '.'))));
        } else {
            tooltip.add(GrimalText.tr("grimal.blood_contract_scroll.tempo_de_cast_1_0s"));
        }

        // 4. Duração Permanente
        tooltip.add(GrimalText.tr("grimal.mob_protection_scroll.tempo_de_duracao_permanente_ate"));

        // 5. Efeito Base
        tooltip.add(GrimalText.tr("grimal.mob_protection_scroll.efeito_bloqueia_dano_proprio_contra"));

        // 6. Janela de Detalhes (Shift)
        if (Screen.m_96638_()) {
            // An empty literal line separates the detail lines from the summary above.
            tooltip.add(Component.m_237113_(""));
            tooltip.add(GrimalText.tr("grimal.mob_protection_scroll.detalhes_da_tregua"));
            tooltip.add(GrimalText.tr("grimal.mob_protection_scroll.mob_com_nome_se_o"));
            tooltip.add(GrimalText.tr("grimal.mob_protection_scroll.mob_sem_nome_se_for"));
            tooltip.add(GrimalText.tr("grimal.mob_protection_scroll.desmarcar_conjurar_novamente_no_alvo"));
            tooltip.add(GrimalText.tr("grimal.mob_protection_scroll.listar_marcas_conjurar_no_ar"));
        } else {
            // Otherwise only the prompt for the detail view is shown.
            tooltip.add(GrimalText.tr("grimal.blood_contract_scroll.segure_shift_para_detalhes"));
        }

        // 7. Travas de Skill Tree
        if (player != null) {
            int playerTier = ArcaneTierHelper.getPlayerTier(player);
            // A tier below 1 only appends a locked notice; nothing else in the tooltip changes.
            if (playerTier < 1) {
                tooltip.add(GrimalText.tr("grimal.blood_contract_scroll.bloqueado_requer_percepcao_mistica_nv"));
            }
        }
    }
}
