/*
 * Applies one skill-tree request, carried as a single Action constant, to the sender's PlayerMana
 * capability. The buffer constructor and toBytes carry that constant, and handle queues the work
 * and switches on it. Category upgrades raise flow, power, body or mystic by one up to 50 and
 * charge XP and mana priced by PlayerMana from the current level. Skill-node upgrades cost nothing
 * but need the owning category level listed in the matching REQ_ table. Downgrades stop only at
 * zero, and any level change ends with a PacketSyncManaToClient sent back to the same player.
 */
package com.example.magicmod.networking.packet;

import com.example.magicmod.mana.PlayerMana;
import com.example.magicmod.mana.PlayerManaProvider;
import com.example.magicmod.networking.Messages;
import com.example.magicmod.util.GrimalText;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Each instance holds one Action fixed at construction. The REQ_ tables are public static, so they
 * can be read without an instance and hold the same thresholds that handle enforces.
 */
public class PacketSkillTreeAction {

    // Skill upgrade requirements: minimum category level needed for each tier
    // e.g. REQ_CAST_SPEED[0]=1 means skill level 1 can be bought when cat level >= 1
    //      REQ_CAST_SPEED[1]=12 means skill level 2 needs cat level >= 12, etc.
    public static final int[] REQ_CAST_SPEED       = {1, 12, 24, 36, 50};
    /**
     * The array length is the skill's maximum level, because checkUpgradeRequirements refuses once
     * the stored level equals the length. Spatial extension therefore tops out at 10, while the
     * five-entry tables top out at 5.
     */
    public static final int[] REQ_SPATIAL_EXT      = {5, 10, 15, 20, 25, 30, 35, 40, 45, 50}; // 10 levels
    public static final int[] REQ_SILENT_CAST      = {1, 14, 26, 38, 50};
    /**
     * Entries need not start at 1. With flow level 17, fluid cast stays at 0, because
     * REQ_FLUID_CAST[0]=18 must be met before its first level.
     */
    public static final int[] REQ_FLUID_CAST       = {18, 35};
    public static final int[] REQ_SOBRECARGA       = {5, 25, 46};
    public static final int[] REQ_CRITICO_ARCANO   = {15, 40};
    public static final int[] REQ_IMPACTO_OPRESSIVO = {32, 50};
    // Body skills
    public static final int[] REQ_DEEP_MEDITATION      = {5, 25};    // 2 níveis, body level 5 e 25
    public static final int[] REQ_TOUKI_AWAKENING      = {15, 35};   // 2 níveis, body level 15 e 35
    public static final int[] REQ_BLOOD_CONVERSION     = {42, 50};   // 2 níveis, body level 42 e 50
    // Mystic skills
    public static final int[] REQ_UNSHAKABLE_FOCUS = {1, 12, 24, 36, 50};
    public static final int[] REQ_EXTENDED_BOND    = {8, 20, 35, 50};
    public static final int[] REQ_ACCEL_PROCESSING = {24, 46};


    /**
     * Every constant has its own case in handle's switch. The first four plain UPGRADE_ constants
     * raise a category, every other UPGRADE_ constant raises one skill node, and each DOWNGRADE_
     * constant lowers the matching node.
     */
    public enum Action {
        UPGRADE_FLOW,
        UPGRADE_POWER,
        UPGRADE_BODY,
        UPGRADE_MYSTIC,
        UPGRADE_CAST_SPEED,      // Flow
        UPGRADE_SPATIAL_EXT,     // Flow
        UPGRADE_SILENT_CAST,     // Flow
        UPGRADE_FLUID_CAST,      // Flow
        DOWNGRADE_CAST_SPEED,
        DOWNGRADE_SPATIAL_EXT,
        DOWNGRADE_SILENT_CAST,
        DOWNGRADE_FLUID_CAST,
        // Poder Arcano
        UPGRADE_SOBRECARGA,
        UPGRADE_CRITICO_ARCANO,
        UPGRADE_IMPACTO_OPRESSIVO,
        DOWNGRADE_SOBRECARGA,
        DOWNGRADE_CRITICO_ARCANO,
        DOWNGRADE_IMPACTO_OPRESSIVO,
        // Sintonia Corporal
        UPGRADE_DEEP_MEDITATION,
        UPGRADE_TOUKI_AWAKENING,
        UPGRADE_BLOOD_CONVERSION,
        DOWNGRADE_DEEP_MEDITATION,
        DOWNGRADE_TOUKI_AWAKENING,
        DOWNGRADE_BLOOD_CONVERSION,
        // Percepção Mística
        UPGRADE_UNSHAKABLE_FOCUS,
        UPGRADE_EXTENDED_BOND,
        UPGRADE_ACCEL_PROCESSING,
        DOWNGRADE_UNSHAKABLE_FOCUS,
        DOWNGRADE_EXTENDED_BOND,
        DOWNGRADE_ACCEL_PROCESSING,
    }

    /**
     * The only payload of the packet and the value handle dispatches on.
     */
    private final Action action;

    /**
     * Builds a packet for a chosen action; toBytes then writes it to a buffer.
     */
    public PacketSkillTreeAction(Action action) {
        this.action = action;
    }

    /**
     * Reads the action back from the buffer. The read here and the write in toBytes must stay
     * matched, or a received packet decodes to a different Action or fails.
     */
    public PacketSkillTreeAction(FriendlyByteBuf buf) {
        this.action = buf.m_130066_(Action.class);
    }

    /**
     * Writes only the action, so the packet carries no levels or costs. Every check in handle uses
     * the server-side PlayerMana state.
     */
    public void toBytes(FriendlyByteBuf buf) {
        buf.m_130068_(action);
    }

    /**
     * Marks the packet handled and returns true at once, while the real work runs later as queued
     * work. The outcome reaches the player only through the messages and the sync packet, not
     * through this return value.
     */
    public boolean handle(Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        // Forge runs enqueued work on the main thread, so the capability reads, checks and writes
        // below happen there rather than inside this call.
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // Without a sender there is no capability to change, so the request is dropped with no
            // reply.
            if (player == null) return;

            // If the player lacks the capability, ifPresent skips the body and nothing is sent
            // back.
            player.getCapability(PlayerManaProvider.PLAYER_MANA).ifPresent(mana -> {
                // Set only by branches that actually call a setter, so rejected or capped requests
                // send no sync packet.
                boolean changed = false;

                switch (action) {
                    case UPGRADE_FLOW -> {
                        int lvl = mana.getFlowLevel();
                        // Hard cap at 50 for each category; at 50 this branch only reports and
                        // spends nothing. For example, at 49 the request is priced with level 49
                        // and leaves the category at 50, and every later request stops here.
                        if (lvl >= 50) {
                            player.m_5661_(GrimalText.tr("grimal.skill_tree_action.controle_de_fluxo_ja_esta"), true);
                        } else {
                            // Both costs are computed from the level before the increment. The
                            // price of going from lvl to lvl+1 depends on lvl, and for mana also
                            // on the current maximum mana.
                            int xpCost = PlayerMana.getCategoryXpCost(lvl);
                            int manaCost = PlayerMana.getCategoryManaCost(lvl, mana.getMaxMana());
                            // canAfford checks XP before mana and reports only the first
                            // shortfall. Nothing is deducted unless both checks pass.
                            if (canAfford(player, mana, xpCost, manaCost)) {
                                // Spending happens only after canAfford passed and before the
                                // level is raised. A refused request leaves XP, mana and level
                                // untouched.
                                spend(player, mana, xpCost, manaCost);
                                mana.setFlowLevel(lvl + 1);
                                player.m_5661_(GrimalText.tr("grimal.skill_tree_action.controle_de_fluxo_nivel_atingido", GrimalText.arg("§6", lvl + 1)), true);
                                changed = true;
                            }
                        }
                    }
                    // Same steps as UPGRADE_FLOW, using the power level. All four category
                    // branches share the 50 cap and the same cost functions, so a pricing change
                    // there affects every category alike.
                    case UPGRADE_POWER -> {
                        int lvl = mana.getPowerLevel();
                        if (lvl >= 50) {
                            player.m_5661_(GrimalText.tr("grimal.skill_tree_action.poder_arcano_ja_esta_no"), true);
                        } else {
                            int xpCost = PlayerMana.getCategoryXpCost(lvl);
                            int manaCost = PlayerMana.getCategoryManaCost(lvl, mana.getMaxMana());
                            if (canAfford(player, mana, xpCost, manaCost)) {
                                spend(player, mana, xpCost, manaCost);
                                mana.setPowerLevel(lvl + 1);
                                player.m_5661_(GrimalText.tr("grimal.skill_tree_action.poder_arcano_nivel_atingido", GrimalText.arg("§6", lvl + 1)), true);
                                changed = true;
                            }
                        }
                    }
                    case UPGRADE_BODY -> {
                        int lvl = mana.getBodyLevel();
                        if (lvl >= 50) {
                            player.m_5661_(GrimalText.tr("grimal.skill_tree_action.sintonia_corporal_ja_esta_no"), true);
                        } else {
                            int xpCost = PlayerMana.getCategoryXpCost(lvl);
                            int manaCost = PlayerMana.getCategoryManaCost(lvl, mana.getMaxMana());
                            if (canAfford(player, mana, xpCost, manaCost)) {
                                spend(player, mana, xpCost, manaCost);
                                mana.setBodyLevel(lvl + 1);
                                player.m_5661_(GrimalText.tr("grimal.skill_tree_action.sintonia_corporal_nivel_atingido", GrimalText.arg("§6", lvl + 1)), true);
                                changed = true;
                            }
                        }
                    }
                    case UPGRADE_MYSTIC -> {
                        int lvl = mana.getMysticLevel();
                        if (lvl >= 50) {
                            player.m_5661_(GrimalText.tr("grimal.skill_tree_action.percepcao_mistica_ja_esta_no"), true);
                        } else {
                            int xpCost = PlayerMana.getCategoryXpCost(lvl);
                            int manaCost = PlayerMana.getCategoryManaCost(lvl, mana.getMaxMana());
                            if (canAfford(player, mana, xpCost, manaCost)) {
                                spend(player, mana, xpCost, manaCost);
                                mana.setMysticLevel(lvl + 1);
                                player.m_5661_(GrimalText.tr("grimal.skill_tree_action.percepcao_mistica_nivel_atingido", GrimalText.arg("§6", lvl + 1)), true);
                                changed = true;
                            }
                        }
                    }

                    // --- SKILL NODES ---
                    case UPGRADE_CAST_SPEED -> {
                        // Skill nodes cost no XP or mana. The only gate is
                        // checkUpgradeRequirements against the owning category, here the flow
                        // level.
                        int skillLvl = mana.getCastSpeedLevel();
                        if (checkUpgradeRequirements(player, mana.getFlowLevel(), REQ_CAST_SPEED, skillLvl, Component.m_237115_("grimal.skill.cast_speed"))) {
                            // Raising by exactly one keeps the stored level valid as the next
                            // index into the REQ_ table on the following request.
                            mana.setCastSpeedLevel(skillLvl + 1);
                            player.m_5661_(GrimalText.tr("grimal.skill_tree_action.fluxo_ininterrupto_nivel", GrimalText.arg("§e", skillLvl + 1)), true);
                            changed = true;
                        }
                    }
                    case UPGRADE_SPATIAL_EXT -> {
                        int skillLvl = mana.getSpatialExtLevel();
                        if (checkUpgradeRequirements(player, mana.getFlowLevel(), REQ_SPATIAL_EXT, skillLvl, Component.m_237115_("grimal.skill.spatial_ext"))) {
                            mana.setSpatialExtLevel(skillLvl + 1);
                            player.m_5661_(GrimalText.tr("grimal.skill_tree_action.extensao_espacial_nivel", GrimalText.arg("§e", skillLvl + 1)), true);
                            changed = true;
                        }
                    }
                    case UPGRADE_SILENT_CAST -> {
                        int skillLvl = mana.getSilentCastLevel();
                        if (checkUpgradeRequirements(player, mana.getFlowLevel(), REQ_SILENT_CAST, skillLvl, Component.m_237115_("grimal.skill.silent_cast"))) {
                            mana.setSilentCastLevel(skillLvl + 1);
                            player.m_5661_(GrimalText.tr("grimal.skill_tree_action.conjuracao_silenciosa_nivel", GrimalText.arg("§e", skillLvl + 1)), true);
                            changed = true;
                        }
                    }
                    case UPGRADE_FLUID_CAST -> {
                        int skillLvl = mana.getFluidCastLevel();
                        if (checkUpgradeRequirements(player, mana.getFlowLevel(), REQ_FLUID_CAST, skillLvl, Component.m_237115_("grimal.skill.fluid_cast"))) {
                            mana.setFluidCastLevel(skillLvl + 1);
                            player.m_5661_(GrimalText.tr("grimal.skill_tree_action.conjuracao_fluida_nivel", GrimalText.arg("§e", skillLvl + 1)), true);
                            changed = true;
                        }
                    }
                    // Downgrades read the current level and let handleDowngrade decide. The
                    // category level is not consulted, so a node can be lowered at any category
                    // level.
                    case DOWNGRADE_CAST_SPEED -> {
                        int lvl = mana.getCastSpeedLevel();
                        // When handleDowngrade returns true it has already reported the level as
                        // lvl-1. The setter below must stay paired with it, or the reported level
                        // would not match the stored one.
                        if (handleDowngrade(player, lvl, Component.m_237115_("grimal.skill.cast_speed"))) {
                            // No XP or mana is given back; only the level drops by one.
                            mana.setCastSpeedLevel(lvl - 1);
                            changed = true;
                        }
                    }
                    case DOWNGRADE_SPATIAL_EXT -> {
                        int lvl = mana.getSpatialExtLevel();
                        if (handleDowngrade(player, lvl, Component.m_237115_("grimal.skill.spatial_ext"))) {
                            mana.setSpatialExtLevel(lvl - 1);
                            changed = true;
                        }
                    }
                    case DOWNGRADE_SILENT_CAST -> {
                        int lvl = mana.getSilentCastLevel();
                        if (handleDowngrade(player, lvl, Component.m_237115_("grimal.skill.silent_cast"))) {
                            mana.setSilentCastLevel(lvl - 1);
                            changed = true;
                        }
                    }
                    case DOWNGRADE_FLUID_CAST -> {
                        int lvl = mana.getFluidCastLevel();
                        if (handleDowngrade(player, lvl, Component.m_237115_("grimal.skill.fluid_cast"))) {
                            mana.setFluidCastLevel(lvl - 1);
                            changed = true;
                        }
                    }

                    // --- PODER ARCANO SKILL NODES ---
                    case UPGRADE_SOBRECARGA -> {
                        // Power-category nodes are gated by getPowerLevel. For example, with power
                        // level 24 and this node at 1, REQ_SOBRECARGA[1]=25 blocks the second
                        // level.
                        int skillLvl = mana.getSobrecarregarLevel();
                        if (checkUpgradeRequirements(player, mana.getPowerLevel(), REQ_SOBRECARGA, skillLvl, Component.m_237115_("grimal.skill.sobrecarga"))) {
                            mana.setSobrecarregarLevel(skillLvl + 1);
                            player.m_5661_(GrimalText.tr("grimal.skill_tree_action.sobrecarga_deliberada_nivel", GrimalText.arg("§e", skillLvl + 1)), true);
                            changed = true;
                        }
                    }
                    case UPGRADE_CRITICO_ARCANO -> {
                        int skillLvl = mana.getCriticoArcanoLevel();
                        if (checkUpgradeRequirements(player, mana.getPowerLevel(), REQ_CRITICO_ARCANO, skillLvl, Component.m_237115_("grimal.skill.critico_arcano"))) {
                            mana.setCriticoArcanoLevel(skillLvl + 1);
                            player.m_5661_(GrimalText.tr("grimal.skill_tree_action.critico_arcano_nivel", GrimalText.arg("§e", skillLvl + 1)), true);
                            changed = true;
                        }
                    }
                    case UPGRADE_IMPACTO_OPRESSIVO -> {
                        int skillLvl = mana.getImpactoOpressivoLevel();
                        if (checkUpgradeRequirements(player, mana.getPowerLevel(), REQ_IMPACTO_OPRESSIVO, skillLvl, Component.m_237115_("grimal.skill.impacto_opressivo"))) {
                            mana.setImpactoOpressivoLevel(skillLvl + 1);
                            player.m_5661_(GrimalText.tr("grimal.skill_tree_action.impacto_opressivo_nivel", GrimalText.arg("§e", skillLvl + 1)), true);
                            changed = true;
                        }
                    }
                    case DOWNGRADE_SOBRECARGA -> {
                        int lvl = mana.getSobrecarregarLevel();
                        if (handleDowngrade(player, lvl, Component.m_237115_("grimal.skill.sobrecarga"))) {
                            mana.setSobrecarregarLevel(lvl - 1);
                            changed = true;
                        }
                    }
                    case DOWNGRADE_CRITICO_ARCANO -> {
                        int lvl = mana.getCriticoArcanoLevel();
                        if (handleDowngrade(player, lvl, Component.m_237115_("grimal.skill.critico_arcano"))) {
                            mana.setCriticoArcanoLevel(lvl - 1);
                            changed = true;
                        }
                    }
                    case DOWNGRADE_IMPACTO_OPRESSIVO -> {
                        int lvl = mana.getImpactoOpressivoLevel();
                        if (handleDowngrade(player, lvl, Component.m_237115_("grimal.skill.impacto_opressivo"))) {
                            mana.setImpactoOpressivoLevel(lvl - 1);
                            changed = true;
                        }
                    }

                    // --- SINTONIA CORPORAL SKILL NODES ---
                    case UPGRADE_DEEP_MEDITATION -> {
                        // Body-category nodes use getBodyLevel as the gate. For example, deep
                        // meditation at 0 needs body level 5 before its first level.
                        int skillLvl = mana.getDeepMeditationLevel();
                        if (checkUpgradeRequirements(player, mana.getBodyLevel(), REQ_DEEP_MEDITATION, skillLvl, Component.m_237115_("grimal.skill.deep_meditation"))) {
                            mana.setDeepMeditationLevel(skillLvl + 1);
                            player.m_5661_(GrimalText.tr("grimal.skill_tree_action.meditacao_profunda_nivel", GrimalText.arg("§e", skillLvl + 1)), true);
                            changed = true;
                        }
                    }
                    case UPGRADE_TOUKI_AWAKENING -> {
                        int skillLvl = mana.getToukiAwakeningLevel();
                        if (checkUpgradeRequirements(player, mana.getBodyLevel(), REQ_TOUKI_AWAKENING, skillLvl, Component.m_237115_("grimal.skill.touki_awakening"))) {
                            mana.setToukiAwakeningLevel(skillLvl + 1);
                            player.m_5661_(GrimalText.tr("grimal.skill_tree_action.despertar_do_touki_nivel", GrimalText.arg("§e", skillLvl + 1)), true);
                            changed = true;
                        }
                    }
                    case UPGRADE_BLOOD_CONVERSION -> {
                        int skillLvl = mana.getBloodConversionLevel();
                        if (checkUpgradeRequirements(player, mana.getBodyLevel(), REQ_BLOOD_CONVERSION, skillLvl, Component.m_237115_("grimal.skill.blood_conversion"))) {
                            mana.setBloodConversionLevel(skillLvl + 1);
                            player.m_5661_(GrimalText.tr("grimal.skill_tree_action.conversao_sanguinea_nivel", GrimalText.arg("§e", skillLvl + 1)), true);
                            changed = true;
                        }
                    }
                    case DOWNGRADE_DEEP_MEDITATION -> {
                        int lvl = mana.getDeepMeditationLevel();
                        if (handleDowngrade(player, lvl, Component.m_237115_("grimal.skill.deep_meditation"))) {
                            mana.setDeepMeditationLevel(lvl - 1);
                            changed = true;
                        }
                    }
                    case DOWNGRADE_TOUKI_AWAKENING -> {
                        int lvl = mana.getToukiAwakeningLevel();
                        if (handleDowngrade(player, lvl, Component.m_237115_("grimal.skill.touki_awakening"))) {
                            mana.setToukiAwakeningLevel(lvl - 1);
                            changed = true;
                        }
                    }
                    case DOWNGRADE_BLOOD_CONVERSION -> {
                        int lvl = mana.getBloodConversionLevel();
                        if (handleDowngrade(player, lvl, Component.m_237115_("grimal.skill.blood_conversion"))) {
                            mana.setBloodConversionLevel(lvl - 1);
                            changed = true;
                        }
                    }

                    // --- PERCEPÇÃO MÍSTICA SKILL NODES ---
                    case UPGRADE_UNSHAKABLE_FOCUS -> {
                        // Mystic-category nodes use getMysticLevel as the gate. For example,
                        // extended bond at 3 needs mystic level 50, and at 4 it is at maximum,
                        // since REQ_EXTENDED_BOND has four entries.
                        int skillLvl = mana.getUnshakableFocusLevel();
                        if (checkUpgradeRequirements(player, mana.getMysticLevel(), REQ_UNSHAKABLE_FOCUS, skillLvl, Component.m_237115_("grimal.skill.unshakable_focus"))) {
                            mana.setUnshakableFocusLevel(skillLvl + 1);
                            player.m_5661_(GrimalText.tr("grimal.skill_tree_action.foco_inabalavel_nivel", GrimalText.arg("§e", skillLvl + 1)), true);
                            changed = true;
                        }
                    }
                    case UPGRADE_EXTENDED_BOND -> {
                        int skillLvl = mana.getExtendedBondLevel();
                        if (checkUpgradeRequirements(player, mana.getMysticLevel(), REQ_EXTENDED_BOND, skillLvl, Component.m_237115_("grimal.skill.extended_bond"))) {
                            mana.setExtendedBondLevel(skillLvl + 1);
                            player.m_5661_(GrimalText.tr("grimal.skill_tree_action.vinculo_estendido_nivel", GrimalText.arg("§e", skillLvl + 1)), true);
                            changed = true;
                        }
                    }
                    case UPGRADE_ACCEL_PROCESSING -> {
                        int skillLvl = mana.getAccelProcessingLevel();
                        if (checkUpgradeRequirements(player, mana.getMysticLevel(), REQ_ACCEL_PROCESSING, skillLvl, Component.m_237115_("grimal.skill.accel_processing"))) {
                            mana.setAccelProcessingLevel(skillLvl + 1);
                            player.m_5661_(GrimalText.tr("grimal.skill_tree_action.processamento_acelerado_nivel", GrimalText.arg("§e", skillLvl + 1)), true);
                            changed = true;
                        }
                    }
                    case DOWNGRADE_UNSHAKABLE_FOCUS -> {
                        int lvl = mana.getUnshakableFocusLevel();
                        if (handleDowngrade(player, lvl, Component.m_237115_("grimal.skill.unshakable_focus"))) {
                            mana.setUnshakableFocusLevel(lvl - 1);
                            changed = true;
                        }
                    }
                    case DOWNGRADE_EXTENDED_BOND -> {
                        int lvl = mana.getExtendedBondLevel();
                        if (handleDowngrade(player, lvl, Component.m_237115_("grimal.skill.extended_bond"))) {
                            mana.setExtendedBondLevel(lvl - 1);
                            changed = true;
                        }
                    }
                    case DOWNGRADE_ACCEL_PROCESSING -> {
                        int lvl = mana.getAccelProcessingLevel();
                        if (handleDowngrade(player, lvl, Component.m_237115_("grimal.skill.accel_processing"))) {
                            mana.setAccelProcessingLevel(lvl - 1);
                            changed = true;
                        }
                    }
                }

                // One sync per handled packet. It is built from the capability after the switch,
                // so it reflects any spending and level change made above.
                if (changed) {
                    Messages.sendToPlayer(new PacketSyncManaToClient(mana), player);
                }
            });
        });
        // Called outside the lambda, so the packet is marked handled immediately, before the
        // queued work has run.
        context.setPacketHandled(true);
        return true;
    }

    /**
     * Returns true only when the node may go up one level. Otherwise it reports why and returns
     * false; it changes no state, and the caller does the increment.
     */
    private boolean checkUpgradeRequirements(ServerPlayer player, int catLevel, int[] reqLevels, int currentSkillLevel, Component skillName) {
        // A current level equal to the length would index past the table, so this check must come
        // first. A stored level above the length is also treated as maximum.
        if (currentSkillLevel >= reqLevels.length) {
            player.m_5661_(GrimalText.tr("grimal.skill_tree_action.ja_esta_no_nivel_maximo", GrimalText.arg("§c", skillName)), true);
            return false;
        }
        // Indexed by the current level, so the requirement for reaching level n+1 sits at index n.
        // For example, cast speed at 2 looks up REQ_CAST_SPEED[2]=24.
        int requiredCatLevel = reqLevels[currentSkillLevel];
        // Equality passes, so a category exactly at the threshold is enough. With flow 23, the
        // example above is refused, and the message shows target level 3, required 24 and current
        // 23.
        if (catLevel < requiredCatLevel) {
            player.m_5661_(GrimalText.tr("grimal.skill_tree_action.nv_requer_nivel_na_categoria", GrimalText.arg("§c", skillName), GrimalText.arg("§c", currentSkillLevel + 1), GrimalText.arg("§c", requiredCatLevel), GrimalText.arg("§c", catLevel)), true);
            return false;
        }
        return true;
    }

    /**
     * Checks only the lower bound and reports the outcome. It returns true for any level above
     * zero and leaves the actual change to the caller.
     */
    private boolean handleDowngrade(ServerPlayer player, int currentSkillLevel, Component skillName) {
        // Zero or below is reported as minimum, so this path never pushes a node below 0.
        if (currentSkillLevel <= 0) {
            player.m_5661_(GrimalText.tr("grimal.skill_tree_action.ja_esta_no_nivel_minimo", GrimalText.arg("§c", skillName)), true);
            return false;
        }
        // The message states the level after the reduction, computed here as currentSkillLevel-1
        // before the caller stores it.
        player.m_5661_(GrimalText.tr("grimal.skill_tree_action.reduzido_para_nivel", GrimalText.arg("§e", skillName), GrimalText.arg("§f", currentSkillLevel - 1)), true);
        return true;
    }

    /**
     * Compares the player's f_36078_ with the XP cost, then current mana with the mana cost. It
     * returns false at the first unmet check, so a player short on both sees only the XP message.
     */
    private boolean canAfford(ServerPlayer player, PlayerMana mana, int xpCost, int manaCost) {
        // Strict less-than, so f_36078_ exactly equal to xpCost passes.
        if (player.f_36078_ < xpCost) {
            player.m_5661_(GrimalText.tr("grimal.skill_tree_action.voce_precisa_de_niveis_de", GrimalText.arg("§e", xpCost), GrimalText.arg("§e", player.f_36078_)), true);
            return false;
        }
        // Checked against current mana from getMana, not against the maximum used to price the
        // upgrade.
        if (mana.getMana() < manaCost) {
            player.m_5661_(GrimalText.tr("grimal.skill_tree_action.voce_precisa_de_mana_atual", GrimalText.arg("§b", manaCost), GrimalText.arg("§b", mana.getMana())), true);
            return false;
        }
        return true;
    }

    /**
     * Relies on canAfford having just passed with the same values and runs no checks of its own.
     */
    private void spend(ServerPlayer player, PlayerMana mana, int xpCost, int manaCost) {
        // The XP cost is passed negated to m_6749_.
        player.m_6749_(-xpCost);
        mana.subMana(manaCost);
    }
}
