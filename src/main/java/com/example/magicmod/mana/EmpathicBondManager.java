package com.example.magicmod.mana;

import com.example.magicmod.networking.Messages;
import com.example.magicmod.networking.packet.PacketSyncManaToClient;
import com.example.magicmod.util.GrimalText;
import com.example.magicmod.util.SpellHelper;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingDamageEvent;

import org.joml.Vector3f;

/**
 * Gerenciador centralizado do sistema de Vínculo Empático (Empathic Bond).
 * Mantém em memória os links entre jogador e alvo, trata o tick do tethered beam
 * e calcula a partilha de dano bidirecional paga com mana.
 */
public class EmpathicBondManager {

    // Key: Player UUID, Value: Target UUID
    private static final Map<UUID, UUID> PLAYER_TO_TARGET = new ConcurrentHashMap<>();
    // Key: Target UUID, Value: Player UUID
    private static final Map<UUID, UUID> TARGET_TO_PLAYER = new ConcurrentHashMap<>();
    // Controle de re-entrância para evitar loops e stack overflow no transferidor de dano
    private static final Set<UUID> TRANSFERRING_DAMAGE = Collections.synchronizedSet(new HashSet<>());

    /**
     * Cria ou altera um link de vínculo de um jogador para um alvo.
     */
    public static void createBond(Player player, LivingEntity target) {
        // A null player or target does nothing. The ServerLevel casts below only hold because this
        // guard returns for every other level.
        if (player == null || target == null || player.m_9236_().m_5776_()) return;

        // 1. Limpa vínculo anterior do jogador, se houver
        breakBond(player.m_20148_(), (ServerLevel) player.m_9236_(), false, null);

        // 2. Limpa caso o alvo já esteja vinculado a outro jogador (sobreposição de alvo única)
        if (TARGET_TO_PLAYER.containsKey(target.m_20148_())) {
            // A target holds at most one bond. Its previous owner also loses their forward entry
            // so the two maps stay mirror images. That player gets no sound or message.
            UUID oldPlayerUUID = TARGET_TO_PLAYER.remove(target.m_20148_());
            PLAYER_TO_TARGET.remove(oldPlayerUUID);
        }

        // 3. Estabelece os novos vínculos bidirecionais
        PLAYER_TO_TARGET.put(player.m_20148_(), target.m_20148_());
        // Both maps must always change together, because handleLivingDamage looks up from either
        // side.
        TARGET_TO_PLAYER.put(target.m_20148_(), player.m_20148_());

        ServerLevel sLevel = (ServerLevel) player.m_9236_();
        player.m_5661_(GrimalText.tr("grimal.empathic_bond.vinculo_empatico_conectado_com", GrimalText.arg("§c", target.m_7755_())), true);
        sLevel.m_5594_(null, player.m_20183_(), SoundEvents.f_11887_, SoundSource.PLAYERS, 1.0F, 1.2F);
        sLevel.m_5594_(null, player.m_20183_(), SoundEvents.f_11736_, SoundSource.PLAYERS, 0.8F, 1.8F);

        // Renderiza as partículas iniciais do cabo imediatamente
        renderTetherParticles(sLevel, player, target);
    }

    /**
     * Desfaz o vínculo de um jogador pelo UUID.
     */
    public static void breakBond(UUID playerUUID, ServerLevel level, boolean notify, String reason) {
        // The forward entry is removed first and its value is used to clear the reverse one. An
        // unknown UUID leaves both maps untouched.
        UUID targetUUID = PLAYER_TO_TARGET.remove(playerUUID);
        if (targetUUID != null) {
            TARGET_TO_PLAYER.remove(targetUUID);
        }

        // The notification is only a sound at the player's position. It is skipped when the player
        // lookup returns null.
        if (notify && level != null) {
            ServerPlayer player = level.m_7654_().m_6846_().m_11259_(playerUUID);
            if (player != null) {
                level.m_5594_(null, player.m_20183_(), SoundEvents.f_11738_, SoundSource.PLAYERS, 0.8F, 1.5F);
            }
        }
    }

    /**
     * Chamado no PlayerTick para aplicar as regras de dimensão e distância e renderizar as partículas do cabo.
     */
    public static void tickPlayerBond(Player player) {
        if (player.m_9236_().m_5776_() || !(player instanceof ServerPlayer serverPlayer)) return;

        UUID targetUUID = PLAYER_TO_TARGET.get(player.m_20148_());
        if (targetUUID == null) return;

        ServerLevel level = serverPlayer.m_284548_();
        // The target is looked up through the player's level, then through every level, so a
        // target in another dimension still reaches the dimension check further down.
        Entity targetEntity = level.m_8791_(targetUUID);
        for (ServerLevel other : level.m_7654_().m_129785_()) {
            if (targetEntity == null) targetEntity = other.m_8791_(targetUUID);
        }

        if (targetEntity == null || !targetEntity.m_6084_()) {
            // Entidade foi morta ou descarregada — desfaz o vínculo
            breakBond(player.m_20148_(), level, true, "§cO Vínculo Empático foi rompido (alvo eliminado ou inacessível)!");
            return;
        }

        // Only living entities can carry the tether and receive shared damage, so any other entity
        // drops the bond.
        if (!(targetEntity instanceof LivingEntity livingTarget)) {
            breakBond(player.m_20148_(), level, true, "§cO Vínculo Empático foi desfeito!");
            return;
        }

        // 1. Restrição de Dimensão
        boolean sameDim = player.m_9236_().m_46472_().equals(targetEntity.m_9236_().m_46472_());
        // Bonds across dimensions never reach the distance rule. Distance is only enforced within
        // one dimension.
        if (!sameDim) {
            if (!SpellHelper.allowsCrossDimensionBond(player)) {
                breakBond(player.m_20148_(), level, true, "§cO Vínculo Empático foi rompido ao trocar de dimensão!");
                return;
            }
        } else {
            // 2. Restrição de Distância
            double distance = player.m_20270_(livingTarget);
            double maxDist = SpellHelper.getMaxBondDistance(player);
            // The comparison is strict, so a target exactly at the limit keeps the bond.
            if (distance > maxDist) {
                breakBond(player.m_20148_(), level, true, "§cO Vínculo Empático foi rompido por distância (" + (int)maxDist + " blocos)!");
                return;
            }
        }

        // 3. Renderizar Cabo de Partículas de 2 em 2 ticks para ser visivelmente fluido
        if (player.f_19797_ % 2 == 0) {
            renderTetherParticles(level, player, livingTarget);
        }
    }

    /**
     * Renderiza a linha contínua entre as entidades (Beam).
     * Usa DustParticleOptions com tom escarlate escuro e se estende se a distância for alta.
     */
    private static void renderTetherParticles(ServerLevel level, Player player, LivingEntity target) {
        Vec3 start = player.m_20299_(1.0F).m_82492_(0.0, 0.2, 0.0); // saindo do peito/mãos do jogador
        Vec3 end = target.m_20299_(1.0F).m_82492_(0.0, 0.2, 0.0);   // saindo do peito/centro do alvo

        Vec3 dir = end.m_82546_(start);
        double totalDist = dir.m_82553_();
        // When both points coincide the direction has no length, so nothing is drawn.
        if (totalDist <= 0.01) return;

        // There are at least 5 segments, and 2.5 per block past 2 blocks. For example, 10 blocks
        // gives 25 segments. The loop is inclusive, so points + 1 particles are spawned, covering
        // both ends.
        int points = Math.max(5, (int)(totalDist * 2.5)); // Linha de partículas densa
        for (int i = 0; i <= points; i++) {
            double progress = (double) i / points;
            Vec3 pos = start.m_82549_(dir.m_82490_(progress));

            // Usa a cor escarlate (Dust Modificado)
            level.m_8767_(
                new DustParticleOptions(new Vector3f(0.85F, 0.05F, 0.05F), 0.7F),
                pos.f_82479_, pos.f_82480_, pos.f_82481_,
                1, // Contagem
                0.02, 0.02, 0.02, // Variação levíssima
                0.0 // Velocidade estática
            );
        }
    }

    /**
     * Escuta o evento de dano do Forge para fazer o espelhamento do dano 50/50.
     */
    public static void handleLivingDamage(LivingDamageEvent event) {
        LivingEntity victim = event.getEntity();
        // Only server-side damage is mirrored. The pattern binding also supplies the level used
        // for the lookups below.
        if (victim.m_9236_().m_5776_() || !(victim.m_9236_() instanceof ServerLevel level)) return;

        // Prevenção de re-entrância (se a transferência de dano foi disparada por nós mesmos)
        if (TRANSFERRING_DAMAGE.contains(victim.m_20148_())) {
            return;
        }

        // Tipos de dano ignorados não são partilhados
        DamageSource source = event.getSource();
        if (isIgnoredDamageType(source)) {
            return;
        }

        float incomingDamage = event.getAmount();
        // Hits of 0.1 or less are not shared and cost no mana.
        if (incomingDamage <= 0.1F) return;

        // A player who owns a bond and is also another player's target only ever takes this
        // branch. The else branch is never reached for them.
        if (victim instanceof Player player && PLAYER_TO_TARGET.containsKey(player.m_20148_())) {
            UUID targetUUID = PLAYER_TO_TARGET.get(player.m_20148_());
            Entity targetEntity = level.m_8791_(targetUUID);
            for (ServerLevel other : level.m_7654_().m_129785_()) {
                if (targetEntity == null) targetEntity = other.m_8791_(targetUUID);
            }

            if (targetEntity instanceof LivingEntity livingTarget && livingTarget.m_6084_()) {
                // Half the hit is moved. The cost is 5 mana per point moved, rounded up, at least
                // 1, before modifiers. For example, 7 damage moves 3.5 for a raw cost of
                // ceil(17.5) = 18.
                float transferred = incomingDamage * 0.5F;
                int rawCost = Math.max(1, (int) Math.ceil(transferred * 5.0F));
                int manaCost = SpellHelper.getModifiedMaintenanceCost(player, rawCost);

                // Verifica mana antes de aplicar custo e dano
                boolean[] hasMana = {false};
                // Only the PlayerMana capability pays here, not receptacles. If the capability is
                // absent the flag stays false and the bond breaks.
                player.getCapability(PlayerManaProvider.PLAYER_MANA).ifPresent(mana -> {
                    if (mana.getMana() >= manaCost) {
                        mana.subMana(manaCost);
                        if (player instanceof ServerPlayer sp) {
                            Messages.sendToPlayer(new PacketSyncManaToClient(mana), sp);
                        }
                        hasMana[0] = true;
                    }
                });

                // Mana is charged before any damage is moved. On failure nothing is charged and
                // the whole hit stays on the player.
                if (!hasMana[0]) {
                    // Se a mana acabou, quebra o link imediatamente e deixa o jogador levar 100% do dano
                    breakBond(player.m_20148_(), level, true, "§cO Vínculo Empático quebrou por falta de mana!");
                    return;
                }

                // Descontar do Jogador (50%)
                event.setAmount(incomingDamage - transferred);

                // Aplicar ao Alvo (50%) guardando na trava anti-reciclagem
                TRANSFERRING_DAMAGE.add(livingTarget.m_20148_());
                // The UUID must leave the set even if the hurt call throws. Otherwise every later
                // hit on that entity would skip sharing.
                try {
                    livingTarget.m_6469_(level.m_269111_().m_269425_(), transferred);
                    
                    // Efeito de partículas vermelhas dispersas no impacto ao mob
                    level.m_8767_(
                        new DustParticleOptions(new Vector3f(0.9F, 0.0F, 0.0F), 1.2F),
                        livingTarget.m_20185_(), livingTarget.m_20186_() + 1.0, livingTarget.m_20189_(),
                        10, 0.3, 0.3, 0.3, 0.05
                    );
                    level.m_5594_(null, livingTarget.m_20183_(), SoundEvents.f_12323_, SoundSource.PLAYERS, 0.8F, 1.1F);
                } finally {
                    TRANSFERRING_DAMAGE.remove(livingTarget.m_20148_());
                }
            }
        } else if (TARGET_TO_PLAYER.containsKey(victim.m_20148_())) {
            // On the target side the linked player must be found on the server and be alive.
            // Otherwise the target takes the full hit and the bond stays.
            UUID playerUUID = TARGET_TO_PLAYER.get(victim.m_20148_());
            ServerPlayer linkedPlayer = level.m_7654_().m_6846_().m_11259_(playerUUID);

            if (linkedPlayer != null && linkedPlayer.m_6084_()) {
                float transferred = incomingDamage * 0.5F;
                int rawCost = Math.max(1, (int) Math.ceil(transferred * 5.0F));
                int manaCost = SpellHelper.getModifiedMaintenanceCost(linkedPlayer, rawCost);

                // Verifica mana do jogador antes de transferir o dano
                boolean[] hasMana = {false};
                linkedPlayer.getCapability(PlayerManaProvider.PLAYER_MANA).ifPresent(mana -> {
                    if (mana.getMana() >= manaCost) {
                        mana.subMana(manaCost);
                        Messages.sendToPlayer(new PacketSyncManaToClient(mana), linkedPlayer);
                        hasMana[0] = true;
                    }
                });

                if (!hasMana[0]) {
                    // This fails the same way as the player branch: nothing is charged and the
                    // full hit stays on the target.
                    breakBond(linkedPlayer.m_20148_(), level, true, "§cO Vínculo Empático quebrou por falta de mana!");
                    return;
                }

                // Descontar do Alvo (50%)
                event.setAmount(incomingDamage - transferred);

                // Aplicar ao Jogador (50%)
                TRANSFERRING_DAMAGE.add(linkedPlayer.m_20148_());
                try {
                    // The player takes the share under the same re-entry lock, so it is not
                    // mirrored back to the target.
                    linkedPlayer.m_6469_(level.m_269111_().m_269425_(), transferred);
                    
                    // Efeito de partículas vermelhas ao redor do jogador
                    level.m_8767_(
                        new DustParticleOptions(new Vector3f(0.9F, 0.0F, 0.0F), 1.2F),
                        linkedPlayer.m_20185_(), linkedPlayer.m_20186_() + 1.0, linkedPlayer.m_20189_(),
                        10, 0.3, 0.3, 0.3, 0.05
                    );
                    level.m_5594_(null, linkedPlayer.m_20183_(), SoundEvents.f_12323_, SoundSource.PLAYERS, 0.8F, 1.1F);
                } finally {
                    TRANSFERRING_DAMAGE.remove(linkedPlayer.m_20148_());
                }
            }
        }
    }

    private static boolean isIgnoredDamageType(DamageSource source) {
        if (source == null) return false;
        // A null source counts as shareable. The listed tags and types are never split and cost no
        // mana.
        return source.m_269533_(DamageTypeTags.f_268745_) ||
               source.m_269533_(DamageTypeTags.f_268549_) ||
               source.m_269533_(DamageTypeTags.f_268738_) ||
               source.m_276093_(DamageTypes.f_268612_) ||
               source.m_276093_(DamageTypes.f_268724_) ||
               source.m_276093_(DamageTypes.f_268546_) ||
               source.m_276093_(DamageTypes.f_268631_) ||
               source.m_276093_(DamageTypes.f_268468_);
    }
}
