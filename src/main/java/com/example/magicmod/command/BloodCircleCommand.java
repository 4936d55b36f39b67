/*
 * Registers the "circulos" command tree and its three actions: listing the caller's blood circles
 * with clickable on/off buttons, toggling one circle addressed by dimension id and coordinates,
 * and switching all of the caller's circles off. Each action reads the circle records from the
 * BloodCircleSavedData taken from the server. After a change, it marks that data dirty and, when
 * the circle's position is loaded, pushes the new state to the BloodCircleBlockEntity there. The
 * listing builds the same toggle and turn-off-all command strings that the tree parses, so its
 * buttons route back into toggleCircle and turnOffAllCircles.
 */
package com.example.magicmod.command;

import com.example.magicmod.block.entity.BloodCircleBlockEntity;
import com.example.magicmod.mana.BloodCircleSavedData;
import com.example.magicmod.mana.BloodCircleSpells;
import com.example.magicmod.util.GrimalText;
import com.example.magicmod.util.SpellHelper;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;

public class BloodCircleCommand {
    
    /**
     * Returns an unregistered builder for the caller to attach under its own root. A bare
     * "circulos" and "circulos listar" both run the listing. "toggle" runs only when all four
     * arguments are given in the order dim, x, y, z. Because dim uses StringArgumentType.string(),
     * a dimension id containing a colon must be typed in quotes.
     */
    public static LiteralArgumentBuilder<CommandSourceStack> buildSubcommand() {
        return Commands.m_82127_("circulos")
                .executes(context -> listCircles(context.getSource()))
                .then(Commands.m_82127_("listar")
                        .executes(context -> listCircles(context.getSource())))
                .then(Commands.m_82127_("desligartodos")
                        .executes(context -> turnOffAllCircles(context.getSource())))
                .then(Commands.m_82127_("toggle")
                        .then(Commands.m_82129_("dim", StringArgumentType.string())
                                .then(Commands.m_82129_("x", IntegerArgumentType.integer())
                                        .then(Commands.m_82129_("y", IntegerArgumentType.integer())
                                                .then(Commands.m_82129_("z", IntegerArgumentType.integer())
                                                        .executes(context -> toggleCircle(
                                                                context.getSource(),
                                                                StringArgumentType.getString(context, "dim"),
                                                                new BlockPos(
                                                                        IntegerArgumentType.getInteger(context, "x"),
                                                                        IntegerArgumentType.getInteger(context, "y"),
                                                                        IntegerArgumentType.getInteger(context, "z")
                                                                )
                                                        ))
                                                )
                                        )
                                )
                        )
                );
    }
    
    private static int listCircles(CommandSourceStack source) {
        // Non-player sources get a failure message and result 0; the same guard opens each of the
        // three actions, since each needs the player's UUID or a player to message.
        if (!(source.m_81373_() instanceof ServerPlayer player)) {
            source.m_81352_(GrimalText.tr("grimal.blood_circle.apenas_jogadores_podem_executar_este"));
            return 0;
        }
        
        BloodCircleSavedData data = BloodCircleSavedData.get(source.m_81377_());
        List<BloodCircleSavedData.CircleInfo> circles = data.getPlayerCircles(player.m_20148_());
        
        // An empty list is still reported as success (1), only with a different message.
        if (circles.isEmpty()) {
            player.m_213846_(GrimalText.tr("grimal.blood_circle.voce_nao_possui_nenhum_circulo"));
            return 1;
        }
        
        player.m_213846_(GrimalText.tr("grimal.blood_circle.seus_circulos_magicos",
                GrimalText.arg("§6", circles.size())));
        for (int i = 0; i < circles.size(); i++) {
            BloodCircleSavedData.CircleInfo info = circles.get(i);

            String dimName = formatDimName(info.dimension);
            // Compares the full id string of the player's current dimension with the stored one,
            // e.g. "minecraft:overworld" against "minecraft:the_nether".
            boolean isSameDim = player.m_9236_().m_46472_().m_135782_().toString().equals(info.dimension);
            boolean inBond = SpellHelper.isWithinBond(player, player.m_9236_(), info.pos);
            // Worked cases: an inactive circle is always "off". An active circle is "active" only
            // if it is in the player's dimension and isWithinBond accepts its position. Otherwise
            // an active circle shows "interdimensional" when the player allows cross-dimension
            // bonds, else "standby". A circle in the Nether viewed from the Overworld therefore
            // never shows "active".
            Component status = !info.active ? GrimalText.tr("grimal.circle_status.off")
                    : (isSameDim && inBond) ? GrimalText.tr("grimal.circle_status.active")
                    : (SpellHelper.allowsCrossDimensionBond(player) ? GrimalText.tr("grimal.circle_status.interdimensional") : GrimalText.tr("grimal.circle_status.standby"));

            Component spellDisplay = BloodCircleSpells.decodeDisplayName(info.spellName);
            // Entries are numbered from 1, so the third circle in the list shows as [#3].
            MutableComponent line = Component.m_237113_("§e[#" + (i + 1) + "] ")
                    .m_7220_(spellDisplay.m_6881_().m_130940_(ChatFormatting.LIGHT_PURPLE))
                    .m_7220_(Component.m_237113_("\n"))
                    .m_7220_(GrimalText.tr("grimal.blood_circle.x_y_z", GrimalText.arg("§f", info.pos.m_123341_()), GrimalText.arg("§f", info.pos.m_123342_()), GrimalText.arg("§f", info.pos.m_123343_()), GrimalText.arg("§b", dimName)))
                    .m_7220_(GrimalText.tr("grimal.blood_circle.status", status));


            // The dimension id is wrapped in quotes because brigadier's plain string argument
            // stops at a colon unless quoted; without them, clicking the button would fail to
            // parse.
            String toggleCmd = "/grimal circulos toggle \"" + info.dimension + "\" " + info.pos.m_123341_() + " "
                    + info.pos.m_123342_() + " " + info.pos.m_123343_();

            // Both buttons run the same command, since toggleCircle flips the state; only the
            // label and hover text follow the current state.
            if (info.active) {
                MutableComponent btnOff = GrimalText.tr("grimal.blood_circle.desligar")
                        .m_130938_(style -> style
                                .m_131142_(new ClickEvent(ClickEvent.Action.RUN_COMMAND, toggleCmd))
                                .m_131144_(new HoverEvent(HoverEvent.Action.f_130831_,
                                        GrimalText.tr("grimal.blood_circle.clique_para_desligar_este_circulo"))));
                line.m_7220_(btnOff);
            } else {
                MutableComponent btnOn = GrimalText.tr("grimal.blood_circle.ligar")
                        .m_130938_(style -> style
                                .m_131142_(new ClickEvent(ClickEvent.Action.RUN_COMMAND, toggleCmd))
                                .m_131144_(new HoverEvent(HoverEvent.Action.f_130831_,
                                        GrimalText.tr("grimal.blood_circle.clique_para_reativar_este_circulo"))));
                line.m_7220_(btnOn);
            }

            player.m_213846_(line);
        }
        
        // The footer's clickable part runs the turn-off-all subcommand for the same player.
        MutableComponent footer = Component.m_237113_("\u00a76\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\n")
                .m_7220_(GrimalText.tr("grimal.blood_circle.desligar_todos_os_circulos")
                        .m_130938_(style -> style
                                .m_131142_(new ClickEvent(ClickEvent.Action.RUN_COMMAND,
                                        "/grimal circulos desligartodos"))
                                .m_131144_(new HoverEvent(HoverEvent.Action.f_130831_,
                                        GrimalText.tr("grimal.blood_circle.clique_para_desligar_todos_os")))));
        player.m_213846_(footer);
        return 1;
    }
    
    /**
     * Looks the circle up by its dimension id and position, so both must match how the record was
     * stored.
     */
    private static int toggleCircle(CommandSourceStack source, String dim, BlockPos pos) {
        if (!(source.m_81373_() instanceof ServerPlayer player)) {
            source.m_81352_(GrimalText.tr("grimal.blood_circle.apenas_jogadores_podem_executar_este"));
            return 0;
        }
        
        BloodCircleSavedData data = BloodCircleSavedData.get(source.m_81377_());
        BloodCircleSavedData.CircleInfo info = data.getCircle(dim, pos);
        
        if (info == null) {
            player.m_213846_(GrimalText.tr("grimal.blood_circle.este_circulo_nao_foi_encontrado"));
            return 0;
        }
        
        // Only the owner, or a source with permission level 2, may toggle; the lookup is not
        // limited to the caller's own circles.
        if (!player.m_20148_().equals(info.ownerUUID) && !source.m_6761_(2)) {
            player.m_213846_(GrimalText.tr("grimal.blood_circle.voce_nao_e_o_dono"));
            return 0;
        }
        
        // The saved record is flipped and marked dirty first, so the change persists even when the
        // block entity below cannot be reached.
        info.active = !info.active;
        data.m_77762_();
        
        // Finds the single level whose id matches and stops there, whether or not the position is
        // loaded. If no level matches, only the saved record changes.
        for (ServerLevel sLevel : source.m_81377_().m_129785_()) {
            if (sLevel.m_46472_().m_135782_().toString().equals(dim)) {
                // Touching the block entity only at loaded positions keeps the command from
                // pulling a chunk into memory.
                if (sLevel.m_46749_(pos)) {
                    BlockEntity be = sLevel.m_7702_(pos);
                    if (be instanceof BloodCircleBlockEntity circleBe) {
                        circleBe.setActive(info.active);
                    }
                }
                break;
            }
        }
        
        Component stateMsg = GrimalText.tr(info.active ? "grimal.circle_status.word_on" : "grimal.circle_status.word_off");
        player.m_213846_(GrimalText.tr("grimal.blood_circle.circulo_em_foi_com_sucesso", 
                GrimalText.arg("§f", pos.m_123341_()), 
                GrimalText.arg("§f", pos.m_123342_()), 
                GrimalText.arg("§f", pos.m_123343_()), 
                stateMsg));
        return 1;
    }
    
    /**
     * Turns off every active circle owned by the caller, with the same saved-data and block-entity
     * updates as toggleCircle.
     */
    private static int turnOffAllCircles(CommandSourceStack source) {
        if (!(source.m_81373_() instanceof ServerPlayer player)) {
            source.m_81352_(GrimalText.tr("grimal.blood_circle.apenas_jogadores_podem_executar_este"));
            return 0;
        }
        
        BloodCircleSavedData data = BloodCircleSavedData.get(source.m_81377_());
        List<BloodCircleSavedData.CircleInfo> circles = data.getPlayerCircles(player.m_20148_());
        
        if (circles.isEmpty()) {
            player.m_213846_(GrimalText.tr("grimal.blood_circle.voce_nao_possui_nenhum_circulo_2"));
            return 1;
        }
        
        int count = 0;
        for (BloodCircleSavedData.CircleInfo info : circles) {
            // Circles that are already off are skipped, so count holds only real changes: with
            // three circles of which two are active, count ends at 2.
            if (info.active) {
                info.active = false;
                count++;

                for (ServerLevel sLevel : source.m_81377_().m_129785_()) {
                    if (sLevel.m_46472_().m_135782_().toString().equals(info.dimension)) {
                        if (sLevel.m_46749_(info.pos)) {
                            BlockEntity be = sLevel.m_7702_(info.pos);
                            if (be instanceof BloodCircleBlockEntity circleBe) {
                                circleBe.setActive(false);
                            }
                        }
                        break;
                    }
                }
            }
        }
        
        // The data is marked dirty once after the loop, and this also happens when count is 0.
        data.m_77762_();
        player.m_213846_(GrimalText.tr("grimal.blood_circle.circulo_s_magico_s_foram", GrimalText.arg("§a", count)));
        return 1;
    }

    
    /**
     * Maps ids by substring match, so any id containing "the_nether" shows as "Nether"; ids
     * matching none of the three return unchanged, e.g. a modded "mymod:void".
     */
    private static String formatDimName(String dim) {
        if (dim.contains("overworld")) return "Overworld";
        if (dim.contains("the_nether")) return "Nether";
        if (dim.contains("the_end")) return "The End";
        return dim;
    }
}
