/*
 * Registers the in-game "grimal" command tree and carries out each subcommand against a player's
 * mana capability or saved sanctuary data. register assembles the root from builder methods; each
 * builder wires literal and argument nodes to private handlers that take the command source and a
 * resolved ServerPlayer. Every handler that changes state follows the same order: mutate the
 * capability, send a sync packet to that player, then report back to the source. Handlers always
 * return 1, even when the capability is absent and nothing happened.
 */
package com.example.magicmod.command;

import com.example.magicmod.init.ModEffects;
import com.example.magicmod.mana.BloodSanctuaryManager;
import com.example.magicmod.mana.BloodSanctuarySavedData;
import com.example.magicmod.mana.PlayerManaProvider;
import com.example.magicmod.networking.Messages;
import com.example.magicmod.networking.packet.PacketResetCooldownsToClient;
import com.example.magicmod.networking.packet.PacketSyncBlindnessToClient;
import com.example.magicmod.networking.packet.PacketSyncManaToClient;
import com.example.magicmod.util.GrimalText;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.server.level.ServerPlayer;

/**
 * Stateless holder of static builders and handlers; nothing is stored between invocations, so all
 * state lives in the player capability, the player's persistent data or BloodSanctuarySavedData.
 */
public class ManaCommand {
    /**
     * Must run once per dispatcher. The subcommand builders are public, so the same nodes could
     * also be attached under other roots.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The bare root and "help" both fall through to showHelp. Each subcommand node is built by
        // its own method and attached with then. The blood circle branch is supplied by
        // BloodCircleCommand.
        LiteralArgumentBuilder<CommandSourceStack> grimalCommand = Commands.m_82127_("grimal")
            .executes(context -> showHelp(context.getSource()))
            .then(Commands.m_82127_("help")
                .executes(context -> showHelp(context.getSource())))
            .then(BloodCircleCommand.buildSubcommand())
            .then(buildBlindnessSubcommand("blindness"))
            .then(buildCooldownSubcommand())
            .then(buildSanctuarySubcommand())
            .then(buildManaSubcommand("mana"))
            .then(buildMaxManaSubcommand("maxmana"))
            .then(buildResetSubcommand())
            .then(buildSkillSubcommand("skills"));

        // Registration happens only after the whole tree is built, so every branch above is
        // present when the dispatcher receives the root.
        dispatcher.register(grimalCommand);
    }

    /**
     * The literal name is a parameter, so the same tree can be mounted under another label. Read
     * forms have no requires gate. set, add, fill and the bare "<name> <amount>" shortcut are
     * gated by source.m_6761_(2). set and add accept both "amount target" and "target amount"
     * order. integer(0) rejects negative amounts at parse time, so the handlers never see them.
     */
    public static LiteralArgumentBuilder<CommandSourceStack> buildManaSubcommand(String name) {
        return Commands.m_82127_(name)
            .executes(context -> getMana(context.getSource(), context.getSource().m_81375_()))
            .then(Commands.m_82129_("amount", IntegerArgumentType.integer(0)).requires(source -> source.m_6761_(2))
                .executes(context -> setMana(context.getSource(), context.getSource().m_81375_(), IntegerArgumentType.getInteger(context, "amount"))))
            .then(Commands.m_82127_("get")
                .executes(context -> getMana(context.getSource(), context.getSource().m_81375_()))
                .then(Commands.m_82129_("target", EntityArgument.m_91466_())
                    .executes(context -> getMana(context.getSource(), EntityArgument.m_91474_(context, "target")))))
            .then(Commands.m_82127_("set").requires(source -> source.m_6761_(2))
                .then(Commands.m_82129_("amount", IntegerArgumentType.integer(0))
                    .executes(context -> setMana(context.getSource(), context.getSource().m_81375_(), IntegerArgumentType.getInteger(context, "amount")))
                    .then(Commands.m_82129_("target", EntityArgument.m_91466_())
                        .executes(context -> setMana(context.getSource(), EntityArgument.m_91474_(context, "target"), IntegerArgumentType.getInteger(context, "amount")))))
                .then(Commands.m_82129_("target", EntityArgument.m_91466_())
                    .then(Commands.m_82129_("amount", IntegerArgumentType.integer(0))
                        .executes(context -> setMana(context.getSource(), EntityArgument.m_91474_(context, "target"), IntegerArgumentType.getInteger(context, "amount"))))))
            .then(Commands.m_82127_("add").requires(source -> source.m_6761_(2))
                .then(Commands.m_82129_("amount", IntegerArgumentType.integer(0))
                    .executes(context -> addMana(context.getSource(), context.getSource().m_81375_(), IntegerArgumentType.getInteger(context, "amount")))
                    .then(Commands.m_82129_("target", EntityArgument.m_91466_())
                        .executes(context -> addMana(context.getSource(), EntityArgument.m_91474_(context, "target"), IntegerArgumentType.getInteger(context, "amount")))))
                .then(Commands.m_82129_("target", EntityArgument.m_91466_())
                    .then(Commands.m_82129_("amount", IntegerArgumentType.integer(0))
                        .executes(context -> addMana(context.getSource(), EntityArgument.m_91474_(context, "target"), IntegerArgumentType.getInteger(context, "amount"))))))
            .then(Commands.m_82127_("fill").requires(source -> source.m_6761_(2))
                .executes(context -> fillMana(context.getSource(), context.getSource().m_81375_()))
                .then(Commands.m_82129_("target", EntityArgument.m_91466_())
                    .executes(context -> fillMana(context.getSource(), EntityArgument.m_91474_(context, "target")))));
    }

    /**
     * Mirrors the mana tree without a fill branch. integer(1) makes 1 the smallest accepted value,
     * so a command can never set or add a maximum of 0. As in the mana tree, the bare form and get
     * are ungated, while set, add and the amount shortcut are gated by m_6761_(2).
     */
    public static LiteralArgumentBuilder<CommandSourceStack> buildMaxManaSubcommand(String name) {
        return Commands.m_82127_(name)
            .executes(context -> getMaxMana(context.getSource(), context.getSource().m_81375_()))
            .then(Commands.m_82129_("amount", IntegerArgumentType.integer(1)).requires(source -> source.m_6761_(2))
                .executes(context -> setMaxMana(context.getSource(), context.getSource().m_81375_(), IntegerArgumentType.getInteger(context, "amount"))))
            .then(Commands.m_82127_("get")
                .executes(context -> getMaxMana(context.getSource(), context.getSource().m_81375_()))
                .then(Commands.m_82129_("target", EntityArgument.m_91466_())
                    .executes(context -> getMaxMana(context.getSource(), EntityArgument.m_91474_(context, "target")))))
            .then(Commands.m_82127_("set").requires(source -> source.m_6761_(2))
                .then(Commands.m_82129_("amount", IntegerArgumentType.integer(1))
                    .executes(context -> setMaxMana(context.getSource(), context.getSource().m_81375_(), IntegerArgumentType.getInteger(context, "amount")))
                    .then(Commands.m_82129_("target", EntityArgument.m_91466_())
                        .executes(context -> setMaxMana(context.getSource(), EntityArgument.m_91474_(context, "target"), IntegerArgumentType.getInteger(context, "amount")))))
                .then(Commands.m_82129_("target", EntityArgument.m_91466_())
                    .then(Commands.m_82129_("amount", IntegerArgumentType.integer(1))
                        .executes(context -> setMaxMana(context.getSource(), EntityArgument.m_91474_(context, "target"), IntegerArgumentType.getInteger(context, "amount"))))))
            .then(Commands.m_82127_("add").requires(source -> source.m_6761_(2))
                .then(Commands.m_82129_("amount", IntegerArgumentType.integer(1))
                    .executes(context -> addMaxMana(context.getSource(), context.getSource().m_81375_(), IntegerArgumentType.getInteger(context, "amount")))
                    .then(Commands.m_82129_("target", EntityArgument.m_91466_())
                        .executes(context -> addMaxMana(context.getSource(), EntityArgument.m_91474_(context, "target"), IntegerArgumentType.getInteger(context, "amount")))))
                .then(Commands.m_82129_("target", EntityArgument.m_91466_())
                    .then(Commands.m_82129_("amount", IntegerArgumentType.integer(1))
                        .executes(context -> addMaxMana(context.getSource(), EntityArgument.m_91474_(context, "target"), IntegerArgumentType.getInteger(context, "amount")))))
            );
    }

    /**
     * A plain "reset" acts on the caller and carries no gate. Only the form that names another
     * player requires m_6761_(2).
     */
    public static LiteralArgumentBuilder<CommandSourceStack> buildResetSubcommand() {
        return Commands.m_82127_("reset")
            .executes(context -> resetPlayer(context.getSource(), context.getSource().m_81375_()))
            .then(Commands.m_82129_("target", EntityArgument.m_91466_()).requires(source -> source.m_6761_(2))
                .executes(context -> resetPlayer(context.getSource(), EntityArgument.m_91474_(context, "target"))));
    }

    /**
     * Builds one shared "max" branch plus an identical get/set/add subtree for each of the four
     * categories. Every handler lambda captures its category string, so one set of handlers serves
     * all four.
     */
    public static LiteralArgumentBuilder<CommandSourceStack> buildSkillSubcommand(String name) {
        LiteralArgumentBuilder<CommandSourceStack> skillNode = Commands.m_82127_(name);
        // Upper bound for the set and add arguments. It matches the 50 hard-coded in maxAllSkills
        // and in the clamps of setSkillCategory and addSkillCategory.
        int maxLevel = 50;
        skillNode.then(Commands.m_82127_("max").requires(source -> source.m_6761_(2))
            .executes(context -> maxAllSkills(context.getSource(), context.getSource().m_81375_()))
            .then(Commands.m_82129_("target", EntityArgument.m_91466_())
                .executes(context -> maxAllSkills(context.getSource(), EntityArgument.m_91474_(context, "target"))))
        );

        // These literals are both the command words and the switch keys in the category handlers.
        // A new category needs a matching case in all three switches, or get reports 0 and set/add
        // only sync without changing anything.
        String[] categories = {"flow", "power", "body", "mystic"};
        for (String cat : categories) {
            // A new local per iteration gives each lambda an effectively final value. The literals
            // are already lowercase, so the result equals cat and matches the switch cases.
            String normalizedCat = cat.toLowerCase();
            // set takes a level from 0 to 50. add takes a delta from -50 to 50, so it can lower a
            // level. Both accept target before or after the number.
            skillNode.then(Commands.m_82127_(cat)
                .executes(context -> getSkillCategory(context.getSource(), context.getSource().m_81375_(), normalizedCat))
                .then(Commands.m_82127_("get")
                    .executes(context -> getSkillCategory(context.getSource(), context.getSource().m_81375_(), normalizedCat))
                    .then(Commands.m_82129_("target", EntityArgument.m_91466_())
                        .executes(context -> getSkillCategory(context.getSource(), EntityArgument.m_91474_(context, "target"), normalizedCat)))
                )
                .then(Commands.m_82127_("set").requires(source -> source.m_6761_(2))
                    .then(Commands.m_82129_("level", IntegerArgumentType.integer(0, maxLevel))
                          .executes(context -> setSkillCategory(context.getSource(), context.getSource().m_81375_(), normalizedCat, IntegerArgumentType.getInteger(context, "level")))
                          .then(Commands.m_82129_("target", EntityArgument.m_91466_())
                              .executes(context -> setSkillCategory(context.getSource(), EntityArgument.m_91474_(context, "target"), normalizedCat, IntegerArgumentType.getInteger(context, "level"))))
                    )
                    .then(Commands.m_82129_("target", EntityArgument.m_91466_())
                        .then(Commands.m_82129_("level", IntegerArgumentType.integer(0, maxLevel))
                            .executes(context -> setSkillCategory(context.getSource(), EntityArgument.m_91474_(context, "target"), normalizedCat, IntegerArgumentType.getInteger(context, "level"))))
                    )
                )
                .then(Commands.m_82127_("add").requires(source -> source.m_6761_(2))
                    .then(Commands.m_82129_("level", IntegerArgumentType.integer(-50, maxLevel))
                          .executes(context -> addSkillCategory(context.getSource(), context.getSource().m_81375_(), normalizedCat, IntegerArgumentType.getInteger(context, "level")))
                          .then(Commands.m_82129_("target", EntityArgument.m_91466_())
                              .executes(context -> addSkillCategory(context.getSource(), EntityArgument.m_91474_(context, "target"), normalizedCat, IntegerArgumentType.getInteger(context, "level"))))
                    )
                    .then(Commands.m_82129_("target", EntityArgument.m_91466_())
                        .then(Commands.m_82129_("level", IntegerArgumentType.integer(-50, maxLevel))
                            .executes(context -> addSkillCategory(context.getSource(), EntityArgument.m_91474_(context, "target"), normalizedCat, IntegerArgumentType.getInteger(context, "level"))))
                    )
                )
            );
        }
        // The node is returned with the max branch and all four category branches already
        // attached.
        return skillNode;
    }

    public static LiteralArgumentBuilder<CommandSourceStack> buildSanctuarySubcommand() {
        // The bare "tregua" and "listar" behave the same. Every branch acts only on the caller's
        // own data, so none takes a target and none has a requires gate.
        return Commands.m_82127_("tregua")
            .executes(context -> {
                // Acts only when the source's m_81373_ is a ServerPlayer. Any other source gets no
                // feedback but still returns 1.
                if (context.getSource().m_81373_() instanceof ServerPlayer sp) {
                    BloodSanctuaryManager.showProtectionList(sp);
                }
                // Returns 1 whether or not a list was shown.
                return 1;
            })
            .then(Commands.m_82127_("listar").executes(context -> {
                // Same guard and call as the bare form, so "listar" is an alias.
                if (context.getSource().m_81373_() instanceof ServerPlayer sp) {
                    BloodSanctuaryManager.showProtectionList(sp);
                }
                return 1;
            }))
            .then(Commands.m_82127_("limpar").executes(context -> {
                // The m_20194_ null check must pass before BloodSanctuarySavedData.get receives
                // it. If it fails, the command silently does nothing.
                if (context.getSource().m_81373_() instanceof ServerPlayer sp && sp.m_20194_() != null) {
                    // The player's m_20148_ is the key into the saved data, so only the caller's
                    // own entries are cleared.
                    BloodSanctuarySavedData.get(sp.m_20194_()).clearAll(sp.m_20148_());
                    // The confirmation is sent after clearAll returns, whether or not any entries
                    // existed.
                    sp.m_213846_(GrimalText.tr("grimal.mana.todas_as_suas_marcas_de"));
                }
                return 1;
            }))
            .then(Commands.m_82127_("remover_especie")
                .then(Commands.m_82129_("especie", StringArgumentType.string())
                    .executes(context -> {
                        // Same ServerPlayer and m_20194_ guard as "limpar".
                        if (context.getSource().m_81373_() instanceof ServerPlayer sp && sp.m_20194_() != null) {
                            // string() accepts a single word or a quoted string, so a species name
                            // containing spaces must be quoted.
                            String spec = StringArgumentType.getString(context, "especie");
                            // removeSpecies reports through its boolean whether a matching entry
                            // was removed. That result picks the message below.
                            boolean ok = BloodSanctuarySavedData.get(sp.m_20194_()).removeSpecies(sp.m_20148_(), spec);
                            if (ok) {
                                // The removed species text is passed as a colour-prefixed
                                // argument, so the message echoes exactly what was typed.
                                sp.m_213846_(GrimalText.tr("grimal.mana.especie_removida_da_tregua_de", GrimalText.arg("§a", spec)));
                            } else {
                                // Returned false: nothing matched under this player's key.
                                sp.m_213846_(GrimalText.tr("grimal.mana.especie_nao_encontrada_na_lista"));
                            }
                        }
                        // Returns 1 even when the species was not found.
                        return 1;
                    })
                )
            )
            .then(Commands.m_82127_("remover_mob")
                .then(Commands.m_82129_("mob_uuid", StringArgumentType.string())
                    .executes(context -> {
                        // Same guard as the other mutating sanctuary branches.
                        if (context.getSource().m_81373_() instanceof ServerPlayer sp && sp.m_20194_() != null) {
                            // Parsing and removal share one broad try, so any exception in either
                            // step produces the invalid-UUID message.
                            try {
                                // The UUID is read as a string and parsed here, not by the
                                // argument type. Malformed text therefore reaches the handler and
                                // is turned into a message instead of a parse error. For example,
                                // "abc" throws IllegalArgumentException.
                                UUID uuid = UUID.fromString(StringArgumentType.getString(context, "mob_uuid"));
                                // Removes one specific mob from the caller's list, keyed by the
                                // caller's m_20148_.
                                boolean ok = BloodSanctuarySavedData.get(sp.m_20194_()).removeSpecificMob(sp.m_20148_(), uuid);
                                if (ok) {
                                    // Removal succeeded.
                                    sp.m_213846_(GrimalText.tr("grimal.mana.mob_nomeado_removido_da_tregua"));
                                } else {
                                    // The UUID was well-formed but not in the caller's list.
                                    sp.m_213846_(GrimalText.tr("grimal.mana.mob_nao_encontrado_na_lista"));
                                }
                            } catch (Exception e) {
                                // Reached for unparsable input and for any other exception raised
                                // inside the try.
                                sp.m_213846_(GrimalText.tr("grimal.mana.uuid_invalido"));
                            }
                        }
                        // Every path, including the catch, reports success to the dispatcher.
                        return 1;
                    })
                )
            );
    }

    /**
     * Messages are built lazily through suppliers and sent with the false flag, like the other
     * read-only handlers.
     */
    private static int showHelp(CommandSourceStack source) {
        // The header and the lines below are shown to every caller.
        source.m_288197_(() -> GrimalText.tr("grimal.mana.grimal_comandos_de_magia"), false);
        source.m_288197_(() -> GrimalText.tr("grimal.mana.mana_consulta_sua_mana_atual"), false);
        source.m_288197_(() -> GrimalText.tr("grimal.mana.grimal_tregua_listar_lista_especies"), false);
        source.m_288197_(() -> GrimalText.tr("grimal.mana.grimal_circulos_listar_lista_seus"), false);
        source.m_288197_(() -> GrimalText.tr("grimal.mana.grimal_circulos_desligartodos_desativa_todos"), false);
        // Uses the same m_6761_(2) predicate that gates the mutating nodes, so the extra lines
        // appear only for sources that can run those commands.
        if (source.m_6761_(2)) {
            // The lines from here to the end of the block describe the gated commands.
            source.m_288197_(() -> GrimalText.tr("grimal.mana.admin_grimal_mana_valor_grimal"), false);
            source.m_288197_(() -> GrimalText.tr("grimal.mana.admin_grimal_mana_add_jogador"), false);
            source.m_288197_(() -> GrimalText.tr("grimal.mana.admin_grimal_maxmana_valor_grimal"), false);
            source.m_288197_(() -> GrimalText.tr("grimal.mana.admin_grimal_skill_flow_power"), false);
            source.m_288197_(() -> GrimalText.tr("grimal.mana.admin_grimal_skills_max_jogador"), false);
            source.m_288197_(() -> GrimalText.tr("grimal.mana.admin_grimal_reset_jogador_reseta"), false);
        }
        // Always 1, whichever help lines were shown.
        return 1;
    }

    /**
     * If the capability is absent, ifPresent skips the body: no reset, no packet, no feedback, yet
     * the result is still 1.
     */
    private static int resetPlayer(CommandSourceStack source, ServerPlayer player) {
        player.getCapability(PlayerManaProvider.PLAYER_MANA).ifPresent(mana -> {
            // Whatever resetSkills clears, the full state is synced right after, so the client
            // shows the new values.
            mana.resetSkills();
            // The sync must follow the mutation. Sending it before would push stale values to the
            // client.
            Messages.sendToPlayer(new PacketSyncManaToClient(mana), player);
            // Feedback uses the true flag, as every mutating handler here does. Read-only handlers
            // pass false.
            source.m_288197_(() -> GrimalText.tr("grimal.mana.todo_o_progresso_e_habilidades", GrimalText.arg("§a", player.m_5446_())), true);
        });
        // Same unconditional success return as the other handlers.
        return 1;
    }

    /**
     * amount is at least 0 from the parser.
     */
    private static int setMana(CommandSourceStack source, ServerPlayer player, int amount) {
        player.getCapability(PlayerManaProvider.PLAYER_MANA).ifPresent(mana -> {
            // The reported value is read back from mana after the call, so any limit setMana
            // applies shows up in the message rather than the raw request.
            mana.setMana(amount);
            // The whole capability is sent, not just the changed field.
            Messages.sendToPlayer(new PacketSyncManaToClient(mana), player);
            // The message shows the current and maximum mana read after the change.
            source.m_288197_(() -> GrimalText.tr("grimal.mana.mana_de_definida_para", GrimalText.arg("§a", player.m_5446_()), GrimalText.arg("§b", mana.getMana()), GrimalText.arg("§b", mana.getMaxMana())), true);
        });
        return 1;
    }

    /**
     * amount is at least 0, so this only ever asks for an increase.
     */
    private static int addMana(CommandSourceStack source, ServerPlayer player, int amount) {
        player.getCapability(PlayerManaProvider.PLAYER_MANA).ifPresent(mana -> {
            // The message below shows both the requested amount and the resulting total. For
            // example, adding 30 to 90 with a maximum of 100 reports 30 and whatever total addMana
            // produced.
            mana.addMana(amount);
            // Synced after the mutation so the client reflects the new total.
            Messages.sendToPlayer(new PacketSyncManaToClient(mana), player);
            source.m_288197_(() -> GrimalText.tr("grimal.mana.adicionado_de_mana_para_total", GrimalText.arg("§b", amount), GrimalText.arg("§a", player.m_5446_()), GrimalText.arg("§b", mana.getMana()), GrimalText.arg("§b", mana.getMaxMana())), true);
        });
        return 1;
    }

    /**
     * Sets mana equal to the current maximum, read inside the lambda so it uses the live value.
     */
    private static int fillMana(CommandSourceStack source, ServerPlayer player) {
        player.getCapability(PlayerManaProvider.PLAYER_MANA).ifPresent(mana -> {
            // For example, a maximum of 120 makes mana 120, whatever it was before.
            mana.setMana(mana.getMaxMana());
            // Synced so the client sees the refilled value.
            Messages.sendToPlayer(new PacketSyncManaToClient(mana), player);
            // Reports the maximum that mana was filled to.
            source.m_288197_(() -> GrimalText.tr("grimal.mana.mana_de_restaurada_para_o", GrimalText.arg("§a", player.m_5446_()), GrimalText.arg("§b", mana.getMaxMana())), true);
        });
        return 1;
    }

    /**
     * Read-only, with no sync packet. Anyone who can run the ungated get form can query another
     * player.
     */
    private static int getMana(CommandSourceStack source, ServerPlayer player) {
        player.getCapability(PlayerManaProvider.PLAYER_MANA).ifPresent(mana -> {
            // Reports current and maximum mana. The false flag matches the other read-only
            // handlers.
            source.m_288197_(() -> GrimalText.tr("grimal.mana.possui_de_mana", GrimalText.arg("§6", player.m_5446_()), GrimalText.arg("§b", mana.getMana()), GrimalText.arg("§b", mana.getMaxMana())), false);
        });
        return 1;
    }

    /**
     * Read-only counterpart of setMaxMana, with no sync packet.
     */
    private static int getMaxMana(CommandSourceStack source, ServerPlayer player) {
        player.getCapability(PlayerManaProvider.PLAYER_MANA).ifPresent(mana -> {
            // Only the maximum is reported, not the current mana.
            source.m_288197_(() -> GrimalText.tr("grimal.mana.mana_maxima_de", GrimalText.arg("§6", player.m_5446_()), GrimalText.arg("§b", mana.getMaxMana())), false);
        });
        return 1;
    }

    /**
     * amount is at least 1 from the parser.
     */
    private static int setMaxMana(CommandSourceStack source, ServerPlayer player, int amount) {
        player.getCapability(PlayerManaProvider.PLAYER_MANA).ifPresent(mana -> {
            // The maximum is set first, then the current mana is clamped down to it.
            mana.setMaxMana(amount);
            // Clamping keeps current mana from exceeding the new maximum. For example, mana 80
            // with a new maximum of 50 becomes 50, while mana 30 stays 30.
            mana.setMana(Math.min(mana.getMana(), amount));
            // One sync carries both changed fields.
            Messages.sendToPlayer(new PacketSyncManaToClient(mana), player);
            // Reports the requested amount, not a value read back from mana.
            source.m_288197_(() -> GrimalText.tr("grimal.mana.mana_maxima_de_definida_para", GrimalText.arg("§a", player.m_5446_()), GrimalText.arg("§b", amount)), true);
        });
        return 1;
    }

    /**
     * Unlike setMaxMana, current mana is not adjusted. amount is at least 1, so the maximum only
     * grows.
     */
    private static int addMaxMana(CommandSourceStack source, ServerPlayer player, int amount) {
        player.getCapability(PlayerManaProvider.PLAYER_MANA).ifPresent(mana -> {
            // For example, a maximum of 100 plus 25 gives 125.
            mana.setMaxMana(mana.getMaxMana() + amount);
            // Synced so the client sees the raised maximum.
            Messages.sendToPlayer(new PacketSyncManaToClient(mana), player);
            // Reports both the added amount and the maximum read back after the change.
            source.m_288197_(() -> GrimalText.tr("grimal.mana.adicionado_a_mana_maxima_de", GrimalText.arg("§b", amount), GrimalText.arg("§a", player.m_5446_()), GrimalText.arg("§b", mana.getMaxMana())), true);
        });
        return 1;
    }

    /**
     * Writes fixed levels rather than reading any limits. The four category levels use 50,
     * matching maxLevel in the builder, and the other skills get their own hard-coded values.
     */
    private static int maxAllSkills(CommandSourceStack source, ServerPlayer player) {
        player.getCapability(PlayerManaProvider.PLAYER_MANA).ifPresent(mana -> {
            // The four category setters come first, with the same 50 ceiling as set and add.
            mana.setFlowLevel(50);
            mana.setPowerLevel(50);
            mana.setBodyLevel(50);
            mana.setMysticLevel(50);
            // Each remaining skill gets a fixed level. Changing a skill's cap elsewhere needs the
            // matching number changed here.
            mana.setCastSpeedLevel(5);
            mana.setSpatialExtLevel(3);
            mana.setSilentCastLevel(3);
            mana.setFluidCastLevel(2);
            mana.setSobrecarregarLevel(3);
            mana.setCriticoArcanoLevel(2);
            mana.setImpactoOpressivoLevel(2);
            mana.setDeepMeditationLevel(2);
            mana.setToukiAwakeningLevel(2);
            mana.setBloodConversionLevel(2);
            mana.setUnshakableFocusLevel(2);
            mana.setExtendedBondLevel(3);
            mana.setAccelProcessingLevel(2);
            // A single sync after all setters, so the client gets every level at once.
            Messages.sendToPlayer(new PacketSyncManaToClient(mana), player);
            // Reported with the true flag like the other mutating handlers.
            source.m_288197_(() -> GrimalText.tr("grimal.mana.todas_as_skills_maximizadas_todas", GrimalText.arg("§e", player.m_5446_())), true);
        });
        // Always 1.
        return 1;
    }

    /**
     * Resolves the category with a switch expression. Unknown names fall to default and report 0.
     */
    private static int getSkillCategory(CommandSourceStack source, ServerPlayer player, String category) {
        player.getCapability(PlayerManaProvider.PLAYER_MANA).ifPresent(mana -> {
            // The four cases match the category literals registered in the builder loop.
            int lvl = switch (category) {
                case "flow" -> mana.getFlowLevel();
                case "power" -> mana.getPowerLevel();
                case "body" -> mana.getBodyLevel();
                case "mystic" -> mana.getMysticLevel();
                // Unreachable through the commands here, since only the four registered literals
                // are passed.
                default -> 0;
            };
            // The category is upper-cased only for display.
            source.m_288197_(() -> GrimalText.tr("grimal.mana.ramo_de_nivel_50", GrimalText.arg("§e", category.toUpperCase()), GrimalText.arg("§6", player.m_5446_()), GrimalText.arg("§e", lvl)), false);
        });
        return 1;
    }

    /**
     * Clamps the level, writes it to the chosen category, then syncs.
     */
    private static int setSkillCategory(CommandSourceStack source, ServerPlayer player, String category, int level) {
        player.getCapability(PlayerManaProvider.PLAYER_MANA).ifPresent(mana -> {
            // The argument parser already limits level to 0..50. The clamp keeps the same range
            // for any direct call, so a call with 70 would store 50.
            int clamped = Math.max(0, Math.min(50, level));
            // A statement switch with no default: an unknown category changes nothing but is still
            // synced and reported.
            switch (category) {
                case "flow" -> mana.setFlowLevel(clamped);
                case "power" -> mana.setPowerLevel(clamped);
                case "body" -> mana.setBodyLevel(clamped);
                case "mystic" -> mana.setMysticLevel(clamped);
            }
            // Synced whether or not a case matched.
            Messages.sendToPlayer(new PacketSyncManaToClient(mana), player);
            // Reports the clamped value that was actually written.
            source.m_288197_(() -> GrimalText.tr("grimal.mana.ramo_de_definido_para_nivel", GrimalText.arg("§e", category.toUpperCase()), GrimalText.arg("§a", player.m_5446_()), GrimalText.arg("§e", clamped)), true);
        });
        return 1;
    }

    /**
     * Reads the current level, applies a signed delta, clamps, and writes back through matching
     * switches.
     */
    private static int addSkillCategory(CommandSourceStack source, ServerPlayer player, String category, int amount) {
        player.getCapability(PlayerManaProvider.PLAYER_MANA).ifPresent(mana -> {
            // Unknown categories read as 0.
            int current = switch (category) {
                case "flow" -> mana.getFlowLevel();
                case "power" -> mana.getPowerLevel();
                case "body" -> mana.getBodyLevel();
                case "mystic" -> mana.getMysticLevel();
                default -> 0;
            };
            // For example, level 45 plus 10 gives 55, clamped to 50. Level 3 plus -10 gives -7,
            // clamped to 0.
            int next = Math.max(0, Math.min(50, current + amount));
            // Same four cases as the read switch above. Both must stay in step.
            switch (category) {
                case "flow" -> mana.setFlowLevel(next);
                case "power" -> mana.setPowerLevel(next);
                case "body" -> mana.setBodyLevel(next);
                case "mystic" -> mana.setMysticLevel(next);
            }
            // Synced after the write, as in setSkillCategory.
            Messages.sendToPlayer(new PacketSyncManaToClient(mana), player);
            // Reports the final clamped level, not the delta.
            source.m_288197_(() -> GrimalText.tr("grimal.mana.ramo_de_alterado_para_nivel", GrimalText.arg("§e", category.toUpperCase()), GrimalText.arg("§a", player.m_5446_()), GrimalText.arg("§e", next)), true);
        });
        return 1;
    }

    /**
     * get and the bare form are ungated. clear, reset and set are gated by m_6761_(2). reset has
     * no target form and always acts on the caller. set accepts 0 to 1000.
     */
    public static LiteralArgumentBuilder<CommandSourceStack> buildBlindnessSubcommand(String name) {
        return Commands.m_82127_(name)
            .executes(context -> getBlindness(context.getSource(), context.getSource().m_81375_()))
            .then(Commands.m_82127_("clear").requires(source -> source.m_6761_(2))
                .executes(context -> clearBlindness(context.getSource(), context.getSource().m_81375_()))
                .then(Commands.m_82129_("target", EntityArgument.m_91466_())
                    .executes(context -> clearBlindness(context.getSource(), EntityArgument.m_91474_(context, "target")))))
            .then(Commands.m_82127_("reset").requires(source -> source.m_6761_(2))
                .executes(context -> clearBlindness(context.getSource(), context.getSource().m_81375_())))
            .then(Commands.m_82127_("set").requires(source -> source.m_6761_(2))
                .then(Commands.m_82129_("amount", IntegerArgumentType.integer(0, 1000))
                    .executes(context -> setBlindness(context.getSource(), context.getSource().m_81375_(), IntegerArgumentType.getInteger(context, "amount")))
                    .then(Commands.m_82129_("target", EntityArgument.m_91466_())
                        .executes(context -> setBlindness(context.getSource(), EntityArgument.m_91474_(context, "target"), IntegerArgumentType.getInteger(context, "amount"))))))
            .then(Commands.m_82127_("get")
                .executes(context -> getBlindness(context.getSource(), context.getSource().m_81375_()))
                .then(Commands.m_82129_("target", EntityArgument.m_91466_())
                    .executes(context -> getBlindness(context.getSource(), EntityArgument.m_91474_(context, "target")))));
    }

    /**
     * clear and reset both reach this, so zeroing goes through the same store, packet and message
     * path as set.
     */
    private static int clearBlindness(CommandSourceStack source, ServerPlayer player) {
        // Delegates with 0 and returns setBlindness's result.
        return setBlindness(source, player, 0);
    }

    /**
     * Stores the raw value and sends a dedicated blindness packet instead of the full mana sync.
     */
    private static int setBlindness(CommandSourceStack source, ServerPlayer player, int amount) {
        player.getCapability(PlayerManaProvider.PLAYER_MANA).ifPresent(mana -> {
            // amount has already been limited to 0..1000 by the argument parser.
            mana.setOcularBlindness(amount);
            // Only the new value is sent, so other capability fields are not pushed here.
            Messages.sendToPlayer(new PacketSyncBlindnessToClient(amount), player);
            // The name comes from m_7755_ here, while the mana handlers use m_5446_.
            source.m_288197_(() -> GrimalText.tr("grimal.mana.cegueira_ocular_de_definida_para", GrimalText.arg("§c", player.m_7755_()), GrimalText.arg("§e", amount)), true);
        });
        // Always 1, even if the capability is absent.
        return 1;
    }

    /**
     * Reports the stored value together with that value divided by 10.
     */
    private static int getBlindness(CommandSourceStack source, ServerPlayer player) {
        player.getCapability(PlayerManaProvider.PLAYER_MANA).ifPresent(mana -> {
            // Read once and reused for both message arguments.
            int val = mana.getOcularBlindness();
            // Integer division truncates. For example, 735 shows as 73 and 9 shows as 0.
            source.m_288197_(() -> GrimalText.tr("grimal.mana.cegueira_ocular_de_1000", GrimalText.arg("§c", player.m_7755_()), GrimalText.arg("§e", val), GrimalText.arg("§e", val / 10)), false);
        });
        // Read-only and never synced.
        return 1;
    }

    /**
     * The requires gate is on the root "cooldown" node, so it covers every branch below. There is
     * no bare executes, so "cooldown" alone does not run.
     */
    public static LiteralArgumentBuilder<CommandSourceStack> buildCooldownSubcommand() {
        // clear and reset are identical aliases, each with a self and a target form.
        return Commands.m_82127_("cooldown").requires(source -> source.m_6761_(2))
            .then(Commands.m_82127_("clear")
                .executes(context -> clearCooldowns(context.getSource(), context.getSource().m_81375_()))
                .then(Commands.m_82129_("target", EntityArgument.m_91466_())
                    .executes(context -> clearCooldowns(context.getSource(), EntityArgument.m_91474_(context, "target")))))
            .then(Commands.m_82127_("reset")
                .executes(context -> clearCooldowns(context.getSource(), context.getSource().m_81375_()))
                .then(Commands.m_82129_("target", EntityArgument.m_91466_())
                    .executes(context -> clearCooldowns(context.getSource(), EntityArgument.m_91474_(context, "target")))));
    }

    /**
     * Works on the player directly, not through the capability, so it runs and reports even for a
     * player without one.
     */
    private static int clearCooldowns(CommandSourceStack source, ServerPlayer player) {
        // Called with the TSUKIKAGE_DOMAIN effect from ModEffects.
        player.m_21195_(ModEffects.TSUKIKAGE_DOMAIN.get());

        // Removes these three keys from the player's persistent data.
        player.getPersistentData().m_128473_("KagutsuchiCooldownUntil");
        player.getPersistentData().m_128473_("TsukikageCooldownUntil");
        player.getPersistentData().m_128473_("KagutsuchiLastManaTime");

        // Sent after the server-side keys are removed, so the client reset follows the server
        // state.
        Messages.sendToPlayer(new PacketResetCooldownsToClient(), player);

        // Reported with the true flag, like the other mutating handlers.
        source.m_288197_(() -> GrimalText.tr("grimal.mana.all_ocular_cooldowns_cleared_for", GrimalText.arg("§a", player.m_7755_())), true);
        // Always 1.
        return 1;
    }
}
