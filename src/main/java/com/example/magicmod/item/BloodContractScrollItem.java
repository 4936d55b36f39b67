package com.example.magicmod.item;

import com.example.magicmod.entity.ContractRitualEntity;
import com.example.magicmod.util.ArcaneTierHelper;
import com.example.magicmod.util.GrimalText;
import com.example.magicmod.util.SpellHelper;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

/**
 * Scroll de Invocação de Contrato de Sangue.
 * Requer Tier I.
 *
 * Canaliza enquanto o jogador segura o botão direito do mouse.
 * Ao soltar após o tempo necessário:
 *   - Calcula a direção horizontal do olhar
 *   - Spawna o {@link ContractRitualEntity} com os dois círculos de contrato
 */
public class BloodContractScrollItem extends Item {

    // ── Constantes ────────────────────────────────────────────────────────────

    private static final int CAST_TIME_TICKS  = 20;  // 1 segundo de base
    
    // Alcance do raycast para desenhar o primeiro círculo
    private static final double DRAW_DISTANCE = 4.0; 
    
    // Separação usada para posicionar o segundo círculo (metade dela à frente do primeiro)
    private static final double CIRCLE_SEPARATION = 5.0; 

    public BloodContractScrollItem(Properties props) {
        super(props);
    }

    // ── Animação / Configuração ───────────────────────────────────────────────

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.BOW;
    }

    @Override
    public int m_8105_(ItemStack stack) {
        // Use never times out on its own and the cast ends on release. Elapsed time is 72000 minus
        // the remaining ticks.
        return 72000;
    }

    // ── Canalização ───────────────────────────────────────────────────────────

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // When the tier check returns false, the hand is never set to using, so no channel starts.
        if (!ArcaneTierHelper.checkAndApplyPenalty(player, stack)) {
            return InteractionResultHolder.m_19100_(stack);
        }
        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(stack);
    }

    @Override
    public void m_5929_(Level level, LivingEntity entity, ItemStack stack, int remainingTicks) {
        if (!(entity instanceof Player player)) return;

        // For example, 71985 remaining ticks gives 72000 - 71985 = 15 elapsed ticks.
        int elapsed = m_8105_(stack) - remainingTicks;

        if (level.m_5776_()) {
            // The bar runs to the modified cast time the tooltip shows, which release also uses.
            SpellHelper.displayCastingBar(player, elapsed, SpellHelper.getModifiedCastTime(player, CAST_TIME_TICKS), false);
        } else if (level instanceof ServerLevel sl) {
            // Partículas vermelhas em volta do jogador
            if (elapsed % 4 == 0) {
                // Sends a burst at elapsed 0, 4, 8 and so on, which is five bursts over the
                // 20-tick base cast.
                sl.m_8767_(
                    new DustParticleOptions(new Vector3f(0.85f, 0.05f, 0.10f), 1.0f),
                    player.m_20185_(), player.m_20186_() + 0.1, player.m_20189_(),
                    4, 0.4, 0.05, 0.4, 0.02);
            }
        }
    }

    // ── Invocação do Ritual ───────────────────────────────────────────────────

    @Override
    public void m_5551_(ItemStack stack, Level level, LivingEntity entity, int remainingTicks) {
        if (!(entity instanceof Player player)) return;

        int elapsed = m_8105_(stack) - remainingTicks;
        // Releasing before the modified cast time (20 ticks at base) cancels the cast. The message
        // is sent only from the server, so it appears once.
        if (elapsed < SpellHelper.getModifiedCastTime(player, CAST_TIME_TICKS)) {
            if (!level.m_5776_()) {
                player.m_5661_(GrimalText.tr("grimal.blood_contract_scroll.canalizacao_interrompida"), true);
            }
            return;
        }

        // Placement, spawning, sounds and messages all happen on the server only.
        if (!level.m_5776_()) {
            // 1. Raycast até 4 blocos na direção do olhar
            Vec3 startVec = player.m_146892_();
            Vec3 lookVec = player.m_20154_();
            
            Vec3 endVec = startVec.m_82549_(lookVec.m_82490_(DRAW_DISTANCE));
            // Only block colliders are tested and fluids are ignored, so aiming at water hits
            // whatever solid block lies past it, or misses.
            BlockHitResult hitResult = level.m_45547_(new ClipContext(startVec, endVec, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));

            // Direção que os círculos se afastarão - totalmente horizontal (anulando a altura do olhar)
            Vec3 flatLook = new Vec3(lookVec.f_82479_, 0, lookVec.f_82481_).m_82541_();
            // A vertical look has no horizontal part. Its squared length falls under 0.01, so +Z
            // is used and B is still offset from A.
            if (flatLook.m_82556_() < 0.01) {
                flatLook = new Vec3(0, 0, 1); // Padrão se estiver olhando totalmente pra cima/baixo
            }

            // Posições dos dois círculos de contrato
            Vec3 centerA;
            Vec3 centerB;

            if (hitResult.m_6662_() == HitResult.Type.BLOCK) {
                // Se acertou um bloco, o círculo A fica no ponto atingido
                Vec3 groundOrWall = hitResult.m_82450_();
                
                centerA = groundOrWall;
                // B sits CIRCLE_SEPARATION / 2 = 2.5 blocks from A horizontally. For example, A at
                // (10, 64, 10) facing +X gives B at (12.5, 64, 10) before the ground search.
                centerB = centerA.m_82549_(flatLook.m_82490_(CIRCLE_SEPARATION / 2.0));
            } else {
                // Se não bateu em nada, o círculo A fica na posição do jogador
                centerA = player.m_20182_();
                centerB = centerA.m_82549_(flatLook.m_82490_(CIRCLE_SEPARATION / 2.0));
            }

            // 2. Encontra o chão abaixo de centerB
            BlockPos posB = BlockPos.m_274561_(centerB.f_82479_, centerB.f_82480_ + 1.0, centerB.f_82481_);
            
            // Desce enquanto o bloco for ar e estiver acima da altura mínima
            while (posB.m_123342_() > level.m_141937_() && level.m_8055_(posB).m_60795_()) {
                posB = posB.m_7495_();
            }
            
            // Posicionamos o B o mais próximo do chão alcançável, erguendo 1 bloco para evitar que o pé afunde
            centerB = new Vec3(centerB.f_82479_, posB.m_123342_() + 1.0, centerB.f_82481_);


            // Spawna a entidade do ritual
            ContractRitualEntity entityRitual = new ContractRitualEntity(level, centerA, centerB);
            // A keeps the raw hit point or player position. Only B is snapped to the ground.
            level.m_7967_(entityRitual);

            // Sons da invocação
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_11887_, SoundSource.PLAYERS, 1.2f, 0.9f);
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_11713_, SoundSource.PLAYERS, 1.0f, 1.2f);

            player.m_5661_(GrimalText.tr("grimal.blood_contract_scroll.circulos_de_contrato_desenhados_no"), false);
            player.m_5661_(GrimalText.tr("grimal.blood_contract_scroll.subam_nos_dois_circulos_simultaneamente"), false);
            player.m_5661_(GrimalText.tr("grimal.blood_contract_scroll.ao_subirem_o_contrato_e"), false);
        }
    }

    // ── Tooltip ───────────────────────────────────────────────────────────────

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level,
                                List<Component> tooltip, TooltipFlag flag) {
        // The local player is read only while rendering on the client. With a null level or a
        // server level, base cast time is shown and the tier line is skipped.
        Player dynamicClientPlayer = level != null && level.m_5776_()
                ? Minecraft.m_91087_().f_91074_
                : null;

        tooltip.add(GrimalText.tr("grimal.blood_contract_scroll.compreensao_arcana_tier_i"));
        tooltip.add(GrimalText.tr("grimal.blood_contract_scroll.custo_de_mana_gratuito_0"));
        int castTicks = dynamicClientPlayer != null ? SpellHelper.getModifiedCastTime(dynamicClientPlayer, CAST_TIME_TICKS) : CAST_TIME_TICKS;
        // Converts ticks at 20 per second, so 15 ticks gives 0.75.
        float sec = castTicks / 20f;
        // Only a reduced time prints the computed value. At 20 ticks or more, the fixed base line
        // is shown.
        if (castTicks < CAST_TIME_TICKS) {
            // Default-locale formatting may print 0,75, so the comma is turned into a dot.
            tooltip.add(GrimalText.tr("grimal.blood_contract_scroll.tempo_de_cast_s_base", GrimalText.arg("§f", String.format("%.2f", sec).replace(",", "."))));
        } else {
            tooltip.add(GrimalText.tr("grimal.blood_contract_scroll.tempo_de_cast_1_0s"));
        }
        tooltip.add(GrimalText.tr("grimal.blood_contract_scroll.tempo_de_duracao_permanente_ate"));
        tooltip.add(GrimalText.tr("grimal.blood_contract_scroll.efeito_pacto_de_nao_agressao"));

        if (Screen.m_96638_()) {
            tooltip.add(Component.m_237113_(""));
            tooltip.add(GrimalText.tr("grimal.blood_contract_scroll.detalhes_do_ritual"));
            tooltip.add(GrimalText.tr("grimal.blood_contract_scroll.ativacao_cria_2_circulos_runicos"));
            tooltip.add(GrimalText.tr("grimal.blood_contract_scroll.imunidade_magias_ofensivas_de_um"));
            tooltip.add(GrimalText.tr("grimal.blood_contract_scroll.ruptura_basta_um_jogador_desferir"));
            tooltip.add(GrimalText.tr("grimal.blood_contract_scroll.conclusao_assim_que_o_pacto"));
        } else {
            tooltip.add(GrimalText.tr("grimal.blood_contract_scroll.segure_shift_para_detalhes"));
        }

        if (dynamicClientPlayer != null) {
            int tier = ArcaneTierHelper.getPlayerTier(dynamicClientPlayer);
            if (tier < 1) {
                tooltip.add(GrimalText.tr("grimal.blood_contract_scroll.bloqueado_requer_percepcao_mistica_nv"));
            }
        }
    }
}
