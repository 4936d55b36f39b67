/*
 * Keeps reciprocal blood contracts between players in a static concurrent map from each player's
 * UUID to their partner's, and plays the particles, sounds and chat messages when a contract is
 * sealed or broken. createContract first clears any existing pairing of either player, then stores
 * both directions so a lookup from either side finds the other. breakContract deletes the entries
 * keyed by both players. areInContract reads only the first player's entry, so it depends on that
 * two-way storage. Both mutating methods return early on a null player or when the guard on the
 * level is set, and only past that guard cast the level to ServerLevel.
 */
package com.example.magicmod.mana;

import com.example.magicmod.util.GrimalText;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

public class BloodContractManager {

    /**
     * Each contract takes two entries, A to B and B to A, written by two separate puts.
     */
    private static final Map<UUID, UUID> CONTRACTS = new ConcurrentHashMap<>();

    public static boolean areInContract(UUID playerA, UUID playerB) {
        // A null on either side counts as no contract rather than being passed to the map, since
        // ConcurrentHashMap rejects null keys.
        if (playerA == null || playerB == null) return false;
        UUID partner = CONTRACTS.get(playerA);
        // Only the entry keyed by playerA is checked. Because each pair is stored both ways,
        // either argument order gives the same result.
        return partner != null && partner.equals(playerB);
    }

    public static void createContract(Player caster, Player target) {
        if (caster == null || target == null || caster.m_9236_().m_5776_()) return;

        UUID casterId = caster.m_20148_();
        UUID targetId = target.m_20148_();

        // Remove contratos anteriores de ambos para evitar conflitos de dados
        removeContractSilently(casterId);
        // These removals must come before the puts below. If A was bound to C and now contracts
        // with B, removing A's pairing also drops C's entry pointing back to A, so
        // areInContract(C, A) turns false. Done after the puts, they would erase the new pair
        // instead.
        removeContractSilently(targetId);

        // Registra o contrato recíproco
        CONTRACTS.put(casterId, targetId);
        CONTRACTS.put(targetId, casterId);

        // The cast relies on the guard at the top having already been passed.
        ServerLevel level = (ServerLevel) caster.m_9236_();

        // 1. Círculos de Runa de Sangue no chão sob os pés de ambos
        spawnGroundRuneCircle(level, caster.m_20182_(), 1.5);
        spawnGroundRuneCircle(level, target.m_20182_(), 1.5);

        // 2. Raio de Sangue ligando o peito de ambos
        Vec3 casterPos = caster.m_20182_().m_82520_(0, 1.0, 0);
        Vec3 targetPos = target.m_20182_().m_82520_(0, 1.0, 0);
        int steps = 25;
        // The inclusive bound draws 26 points, at fractions 0, 0.04, 0.08 and so on up to 1.0, so
        // both endpoints get particles. Each point emits 2 dust particles with a 0.03 spread.
        for (int i = 0; i <= steps; i++) {
            double frac = (double) i / (double) steps;
            Vec3 lerp = casterPos.m_165921_(targetPos, frac);
            level.m_8767_(new DustParticleOptions(new Vector3f(0.85f, 0.05f, 0.10f), 1.2f),
                    lerp.f_82479_, lerp.f_82480_, lerp.f_82481_, 2, 0.03, 0.03, 0.03, 0.0);
        }

        // 3. Sons selando a aliança
        level.m_5594_(null, caster.m_20183_(), SoundEvents.f_11887_, SoundSource.PLAYERS, 1.2f, 0.8f);
        level.m_5594_(null, target.m_20183_(), SoundEvents.f_11887_, SoundSource.PLAYERS, 1.2f, 0.8f);
        level.m_5594_(null, caster.m_20183_(), SoundEvents.f_11700_, SoundSource.PLAYERS, 1.0f, 1.5f);
        level.m_5594_(null, caster.m_20183_(), SoundEvents.f_12513_, SoundSource.PLAYERS, 0.5f, 1.8f);

        // 4. Mensagens de aviso
        String casterName = caster.m_7755_().getString();
        String targetName = target.m_7755_().getString();
        caster.m_5661_(GrimalText.tr("grimal.blood_contract.contrato_de_sangue_pacto_selado", GrimalText.arg("§e", targetName)), false);
        target.m_5661_(GrimalText.tr("grimal.blood_contract.contrato_de_sangue_pacto_selado", GrimalText.arg("§e", casterName)), false);
        caster.m_5661_(GrimalText.tr("grimal.blood_contract.magias_ofensivas_mutuas_estao_desativadas"), false);
        caster.m_5661_(GrimalText.tr("grimal.blood_contract.para_quebrar_o_contrato_desfira"), false);
        target.m_5661_(GrimalText.tr("grimal.blood_contract.magias_ofensivas_mutuas_estao_desativadas"), false);
        target.m_5661_(GrimalText.tr("grimal.blood_contract.para_quebrar_o_contrato_desfira"), false);
    }

    public static void breakContract(Player breaker, Player partner) {
        if (breaker == null || partner == null || breaker.m_9236_().m_5776_()) return;

        UUID bId = breaker.m_20148_();
        UUID pId = partner.m_20148_();

        // Dissolve o pacto
        CONTRACTS.remove(bId);
        // With no existing entries these removals change nothing, but the effects and messages
        // below still play.
        CONTRACTS.remove(pId);

        ServerLevel level = (ServerLevel) breaker.m_9236_();

        // 1. Fragmentos de bloco e explosões de partículas em ambos
        level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50330_.m_49966_()),
                breaker.m_20185_(), breaker.m_20186_() + 1.0, breaker.m_20189_(), 35, 0.5, 0.5, 0.5, 0.1);
        level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50330_.m_49966_()),
                partner.m_20185_(), partner.m_20186_() + 1.0, partner.m_20189_(), 35, 0.5, 0.5, 0.5, 0.1);

        level.m_8767_(ParticleTypes.f_123756_, breaker.m_20185_(), breaker.m_20186_() + 1.0, breaker.m_20189_(), 10, 0.3, 0.3, 0.3, 0.05);
        level.m_8767_(ParticleTypes.f_123756_, partner.m_20185_(), partner.m_20186_() + 1.0, partner.m_20189_(), 10, 0.3, 0.3, 0.3, 0.05);

        // 2. Choque sonoro dramático de ruptura
        level.m_5594_(null, breaker.m_20183_(), SoundEvents.f_11983_, SoundSource.PLAYERS, 1.5f, 0.6f);
        level.m_5594_(null, breaker.m_20183_(), SoundEvents.f_12555_, SoundSource.PLAYERS, 0.8f, 1.4f);
        level.m_5594_(null, partner.m_20183_(), SoundEvents.f_11983_, SoundSource.PLAYERS, 1.5f, 0.6f);

        String bName = breaker.m_7755_().getString();
        String pName = partner.m_7755_().getString();
        breaker.m_5661_(GrimalText.tr("grimal.blood_contract.contrato_de_sangue_o_pacto", GrimalText.arg("§e", pName)), false);
        partner.m_5661_(GrimalText.tr("grimal.blood_contract.contrato_de_sangue_o_pacto", GrimalText.arg("§e", bName)), false);
    }

    /**
     * Clears a pairing from both sides so the map never keeps a one-way entry. Removing id returns
     * its partner, whose entry is then removed too; if id has no entry, nothing else happens.
     */
    private static void removeContractSilently(UUID id) {
        UUID other = CONTRACTS.remove(id);
        if (other != null) {
            CONTRACTS.remove(other);
        }
    }

    private static void spawnGroundRuneCircle(ServerLevel level, Vec3 center, double radius) {
        // Steps of 12 degrees give 30 dust points on the outer ring (0 to 348). The deg % 36 test
        // adds an extra burst on every third point, 10 in all, at 0, 36, ..., 324.
        for (int deg = 0; deg < 360; deg += 12) {
            double rad = Math.toRadians(deg);
            double px = center.f_82479_ + Math.cos(rad) * radius;
            double pz = center.f_82481_ + Math.sin(rad) * radius;
            // The ring is lifted 0.10 above the centre's height.
            double py = center.f_82480_ + 0.10;

            level.m_8767_(new DustParticleOptions(new Vector3f(0.85f, 0.05f, 0.10f), 1.2f),
                    px, py, pz, 1, 0.0, 0.0, 0.0, 0.0);

            if (deg % 36 == 0) {
                level.m_8767_(ParticleTypes.f_123809_, px, py + 0.2, pz, 2, 0.05, 0.1, 0.05, 0.02);
            }
        }

        // Sub-círculo central menor escarlate
        double innerRadius = radius * 0.55;
        for (int deg = 0; deg < 360; deg += 20) {
            double rad = Math.toRadians(deg);
            double px = center.f_82479_ + Math.cos(rad) * innerRadius;
            double pz = center.f_82481_ + Math.sin(rad) * innerRadius;
            double py = center.f_82480_ + 0.10;
            level.m_8767_(new DustParticleOptions(new Vector3f(0.95f, 0.20f, 0.10f), 1.0f),
                    px, py, pz, 1, 0.0, 0.0, 0.0, 0.0);
        }
    }
}
