/*
 * Connects players to the protection records held in BloodSanctuarySavedData. It checks whether a
 * player protects an entity, toggles protection on a target with matching effects and chat
 * feedback, and prints a clickable list of what is protected. Every method fetches the saved data
 * from the player's server and returns early when that server is null. applyOrToggle and
 * showProtectionList also stop when the guard on the player's level is set. Records are keyed by
 * the player's UUID, and the list view reads species ids and named-mob UUIDs back out, offering
 * run-command buttons for the grimal tregua subcommands.
 */
package com.example.magicmod.mana;

import com.example.magicmod.util.GrimalText;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * Gerenciador de Santuário de Sangue.
 * Controla de forma estática a lógica de aplicar proteções de mobs,
 * validar se um alvo está protegido pelo jogador e montar o menu interativo.
 */
public class BloodSanctuaryManager {

    /**
     * Verifica se o alvo está protegido pelo jogador.
     */
    public static boolean isProtected(Player player, Entity target) {
        // Without a server there is no saved data to consult, so the check answers false instead
        // of failing.
        if (player == null || target == null || player.m_20194_() == null) return false;
        BloodSanctuarySavedData data = BloodSanctuarySavedData.get(player.m_20194_());
        return data.isProtected(player.m_20148_(), target);
    }

    /**
     * Aplica ou remove a proteção seletiva no mob alvo.
     */
    public static void applyOrToggle(Player player, LivingEntity target) {
        // The cast to ServerLevel below runs only after both the level guard and the server check
        // have passed.
        if (player == null || target == null || player.m_9236_().m_5776_() || player.m_20194_() == null) return;

        BloodSanctuarySavedData data = BloodSanctuarySavedData.get(player.m_20194_());
        ServerLevel level = (ServerLevel) player.m_9236_();

        // Nome descritivo para o feedback
        boolean isNamed = target.m_8077_();
        // A named target is described by its own name and any other by its entity type's name. The
        // same flag later chooses between single-mob and species wording in the messages.
        String mobName = isNamed ? target.m_7770_().getString() : target.m_6095_().m_20676_().getString();

        // The name is read before toggling so both branches can use it. A true result is handled
        // as protection newly added, and false as protection removed.
        boolean added = data.toggleProtection(player.m_20148_(), target);

        if (added) {
            // Adicionou proteção (Selada em vermelho carmesim)
            spawnSanctuaryParticles(level, target.m_20182_(), 1.2, true);
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_11887_, SoundSource.PLAYERS, 1.2f, 1.1f);
            level.m_5594_(null, target.m_20183_(), SoundEvents.f_11700_, SoundSource.PLAYERS, 0.8f, 1.6f);

            if (isNamed) {
                player.m_5661_(GrimalText.tr("grimal.blood_sanctuary.protecao_selada_voce_nao_podera", GrimalText.arg("§a", mobName)), false);
                player.m_5661_(GrimalText.tr("grimal.blood_sanctuary.outros_mobs_da_mesma_especie"), false);
            } else {
                player.m_5661_(GrimalText.tr("grimal.blood_sanctuary.tregua_de_sangue_selada_voce", GrimalText.arg("§e", mobName)), false);
                player.m_5661_(GrimalText.tr("grimal.blood_sanctuary.todos_os_membros_desta_especie"), false);
            }
        } else {
            // Removeu proteção (Cinza/Opaca indicando desligamento)
            spawnSanctuaryParticles(level, target.m_20182_(), 1.2, false);
            // Removal plays a single sound at the player, against two sounds on addition.
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_11983_, SoundSource.PLAYERS, 1.2f, 0.8f);

            if (isNamed) {
                player.m_5661_(GrimalText.tr("grimal.blood_sanctuary.protecao_removida_do_mob_nomeado", GrimalText.arg("§c", mobName)), false);
            } else {
                player.m_5661_(GrimalText.tr("grimal.blood_sanctuary.tregua_de_sangue_da_especie", GrimalText.arg("§e", mobName)), false);
            }
        }
    }

    /**
     * Envia o status do Santuário ao jogador.
     */
    public static void showProtectionList(Player player) {
        if (player == null || player.m_9236_().m_5776_() || player.m_20194_() == null) return;

        BloodSanctuarySavedData data = BloodSanctuarySavedData.get(player.m_20194_());
        // The record is requested through getOrCreate, and the empty-state branch below handles a
        // player who has nothing protected.
        BloodSanctuarySavedData.PlayerProtectionData pData = data.getOrCreate(player.m_20148_());

        player.m_213846_(GrimalText.tr("grimal.blood_sanctuary.suas_marcas_de_protecao_tregua"));

        boolean hasAny = false;

        // 1. Listar Proteções de Espécie
        if (!pData.speciesList.isEmpty()) {
            hasAny = true;
            player.m_213846_(GrimalText.tr("grimal.blood_sanctuary.especies_protegidas_total", GrimalText.arg("§e", pData.speciesList.size())));
            for (String specId : pData.speciesList) {
                String resolvedName = specId;
                // Each stored id is parsed as a ResourceLocation and looked up in the entity type
                // registry. When the type is found its display name is shown; otherwise the raw id
                // is used as both name and id.
                Optional<EntityType<?>> typeOpt = BuiltInRegistries.f_256780_.m_6612_(new ResourceLocation(specId));
                if (typeOpt.isPresent()) {
                    resolvedName = typeOpt.get().m_20676_().getString();
                }
                // This copy is needed because resolvedName is reassigned above, and the hover
                // lambda below may only capture effectively final locals.
                final String specName = resolvedName;

                // Botão de clique para desmarcar. The id is quoted because its ':' cannot stand in
                // an unquoted Brigadier string.
                String unmarkCmd = "/grimal tregua remover_especie \"" + specId + "\"";
                // Each button carries its own command; for the id minecraft:zombie it runs /grimal
                // tregua remover_especie "minecraft:zombie".
                MutableComponent btnRemove = GrimalText.tr("grimal.blood_sanctuary.desmarcar").m_130938_(style -> style
                        .m_131142_(new ClickEvent(ClickEvent.Action.RUN_COMMAND, unmarkCmd))
                        .m_131144_(new HoverEvent(HoverEvent.Action.f_130831_,
                                GrimalText.tr("grimal.blood_sanctuary.clique_para_desmarcar_a_especie", GrimalText.arg("§c", specName)))));

                // The line shows two spaces, a dash, the resolved name, then the raw id in
                // parentheses, with the unmark button appended at the end.
                player.m_213846_(Component.m_237113_("  §7- §f" + specName + "§f §8(" + specId + "§8)").m_7220_(btnRemove));
            }
        }

        // 2. Listar Mobs Individuais Nomeados
        if (!pData.specificMobs.isEmpty()) {
            hasAny = true;
            player.m_213846_(GrimalText.tr("grimal.blood_sanctuary.mobs_nomeados_protegidos_total", GrimalText.arg("§e", pData.specificMobs.size())));
            for (UUID mobUUID : pData.specificMobs) {
                // Held as Object because a missing stored name is replaced by a translated
                // placeholder Component. The species below is chosen the same way.
                Object name = pData.mobCustomNames.containsKey(mobUUID) ? pData.mobCustomNames.get(mobUUID) : GrimalText.tr("grimal.blood_sanctuary.unknown_name");
                Object species = pData.mobSpeciesNames.containsKey(mobUUID) ? pData.mobSpeciesNames.get(mobUUID) : GrimalText.tr("grimal.blood_sanctuary.unknown_species");

                // The UUID is appended unquoted, in its hyphenated toString form.
                String unmarkCmd = "/grimal tregua remover_mob " + mobUUID.toString();
                MutableComponent btnRemove = GrimalText.tr("grimal.blood_sanctuary.desmarcar").m_130938_(style -> style
                        .m_131142_(new ClickEvent(ClickEvent.Action.RUN_COMMAND, unmarkCmd))
                        .m_131144_(new HoverEvent(HoverEvent.Action.f_130831_,
                                GrimalText.tr("grimal.blood_sanctuary.clique_para_desmarcar_o_mob", GrimalText.arg("§c", name)))));

                // A Component is used as it is, and anything else becomes literal text via
                // String.valueOf, so both stored values and placeholders render.
                Component nameC = name instanceof Component nameComp ? nameComp : Component.m_237113_(String.valueOf(name));
                Component speciesC = species instanceof Component speciesComp ? speciesComp : Component.m_237113_(String.valueOf(species));

                // The resulting line reads - "name" (species) followed by the button, with the
                // quotes and brackets in gray and the species in white.
                player.m_213846_(Component.m_237113_("  - \"")
                        .m_130940_(ChatFormatting.GRAY)
                        .m_7220_(nameC)
                        .m_130946_("\" (")
                        .m_7220_(speciesC.m_6881_().m_130940_(ChatFormatting.WHITE))
                        .m_130946_(")")
                        .m_7220_(btnRemove));
            }
        }

        // hasAny is set by either non-empty section. The two hint lines appear only when both
        // lists are empty, and the clear-all button only when at least one entry was listed.
        if (!hasAny) {
            player.m_213846_(GrimalText.tr("grimal.blood_sanctuary.voce_ainda_nao_possui_nenhum"));
            player.m_213846_(GrimalText.tr("grimal.blood_sanctuary.mire_em_um_mob_segurando"));
        } else {
            MutableComponent btnClear = GrimalText.tr("grimal.blood_sanctuary.limpar_todas_as_protecoes").m_130938_(style -> style
                    .m_131142_(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/grimal tregua limpar"))
                    .m_131144_(new HoverEvent(HoverEvent.Action.f_130831_,
                            GrimalText.tr("grimal.blood_sanctuary.clique_para_remover_todas_as"))));
            player.m_213846_(btnClear);
        }
        // The closing rule line is sent in every case, after whichever branch ran.
        player.m_213846_(Component.m_237113_("\u00a76=========================================================================================="));
    }

    /**
     * Desenha um círculo de partículas ao redor do ponto central.
     */
    private static void spawnSanctuaryParticles(ServerLevel level, Vec3 center, double radius, boolean success) {
        // success picks crimson (0.85, 0.05, 0.10), the colour used by the blood contract runes,
        // or an even grey of 0.40 on every channel for removal.
        float r = success ? 0.85f : 0.40f;
        float g = success ? 0.05f : 0.40f;
        float b = success ? 0.10f : 0.40f;

        // Steps of 15 degrees give 24 dust points. The deg % 30 test adds an extra burst at every
        // second point, 12 in all, raised 0.5 above the ring.
        for (int deg = 0; deg < 360; deg += 15) {
            double rad = Math.toRadians(deg);
            double px = center.f_82479_ + Math.cos(rad) * radius;
            double pz = center.f_82481_ + Math.sin(rad) * radius;
            double py = center.f_82480_ + 0.10;

            level.m_8767_(new DustParticleOptions(new Vector3f(r, g, b), 1.2f),
                    px, py, pz, 1, 0.0, 0.0, 0.0, 0.0);

            if (deg % 30 == 0) {
                level.m_8767_(ParticleTypes.f_123809_, px, py + 0.5, pz, 2, 0.05, 0.1, 0.05, 0.02);
            }
        }
    }
}
