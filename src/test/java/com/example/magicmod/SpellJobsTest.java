/*
 * Covers the generic spell scroll's spells, the condensation staff, the bound grimoire, the blood
 * contract and the truce scroll. Each test drives a fresh Host as a player through text commands
 * and checks chat, info, entity and block output. The helper spell builds a Host holding a spell
 * scroll whose spell is chosen by its tag. The helper id finds the entity id that commands such as
 * attack need. Some tests add a second player or reach a second dimension through the crimson
 * insight eye. Several confirm that a refused cast keeps its scroll and spends nothing.
 */
package com.example.magicmod;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.Host;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.jupiter.api.Test;

/** The spell scroll, the condensation staff, the bound grimoire, the blood contract and truce. */
class SpellJobsTest {

    private static void has(String out, String... parts) {
        // Checks each part, and builds a failure message with the whole output only when a part is
        // absent.
        for (String p : parts) assertTrue(out.contains(p), () -> "missing \"" + p + "\" in:\n" + out);
    }

    /** The id of the first entity of that type that `entities` lists. */
    private static String id(Host h, String type) {
        String out = h.run("entities 30");
        // Captures the numeric id that follows the quoted name. The type goes into the regex as
        // written.
        Matcher m = Pattern.compile(type + "\\['[^']*'/(\\d+),").matcher(out);
        // When no entity of that type is listed, fails with the listing instead of letting group
        // throw.
        assertTrue(m.find(), () -> "no " + type + " in:\n" + out);
        return m.group(1);
    }

    private static Host spell(String spell) {
        Host h = Host.start();
        // The spell is picked by the scroll's spell tag, so a single item id serves every spell.
        h.run("/give @s grimal:spell_scroll{spell:\"" + spell + "\"}");
        return h;
    }

    @Test
    void arcaneConvergenceAndIronShieldBuffTheCasterAndHealingBreathHealsAround() {
        Host h = spell("arcane_convergence");
        h.run("/grimal mana set 500");
        h.run("use 55");
        // The cast used up the scroll, added mana conversion and has not yet cost any health.
        has(h.run("info"), "held 0 air", "effect effect.grimal.mana_conversion x 1", "health 20.0/20.0");
        h.run("tick 40");
        has(h.run("info"), "health 16.0/20.0");
        // Over 40 ticks the conversion took 4 health, and mana rose from 500 to 604.
        has(h.run("/grimal mana"), "Dev has 604/1000 mana.");
        h.run("/summon minecraft:cow 2.5 -60 0.5");
        h.run("attack " + id(h, "Cow"));
        h.run("tick 20");
        h.run("attack " + id(h, "Cow"));
        h.run("/tp @s 4 -60 0.5");
        // Two punches took the cow from 10 to 8, and then the player stepped a little away from
        // it.
        has(h.run("entities"), "health 8.0");
        h.run("/give @s grimal:spell_scroll{spell:\"healing_breath\"}");
        h.run("use 65");
        has(h.run("info"), "effect effect.grimal.healing_aura x 1");
        h.run("tick 40");
        // The healing aura brought the nearby cow back to its full 10 health.
        has(h.run("entities"), "health 10.0");
        h.run("/give @s grimal:spell_scroll{spell:\"iron_shield\"}");
        h.run("use 35");
        // Both buffs last 600, and the scroll is used up.
        has(h.run("info"), "held 0 air", "effect effect.minecraft.resistance x 1, Duration: 600",
                "effect effect.minecraft.strength x 1, Duration: 600");
    }

    @Test
    void rhoAiasStopsAnArrowThenExpires() {
        Host h = spell("rho_aias");
        h.run("use 65");
        has(h.run("entities"), "RhoAiasEntity['Rho Aias'");
        // The arrow starts at z 6 and flies along z toward the player at -1.5.
        h.run("/summon minecraft:arrow 0.5 -58.9 6 {Motion:[0.0,0.0,-1.5]}");
        h.run("tick 3");
        String out = h.run("entities");
        // Within three ticks the arrow is gone and the player is unhurt, so the shield caught it.
        assertFalse(out.contains("Arrow"), out);
        has(h.run("info"), "health 20.0/20.0");
        h.run("tick 200");
        // After 200 more ticks the shield has expired.
        assertFalse(h.run("entities").contains("Rho Aias"));
    }

    @Test
    void empathicBondSharesDamageUntilDistanceBreaksIt() {
        Host h = spell("empathic_bond");
        h.run("/summon minecraft:cow 0.5 -60 4");
        // The cow at z 4 must be in the player's sights for the bond to connect.
        has(h.run("use 65"), "Empathic bond connected with Cow.");
        h.run("hurt 4");
        has(h.run("info"), "health 18.0/20.0");
        // The 4 points of damage are split: 2 to the player (20 to 18) and 2 to the cow (10 to 8).
        has(h.run("entities"), "Cow", "health 8.0");
        h.run("tick 20");
        // Being 60 blocks away for two ticks breaks the bond, and coming back does not restore it.
        h.run("/tp @s 0.5 -60 60");
        h.run("tick 2");
        h.run("/tp @s 0.5 -60 0.5");
        h.run("tick 20");
        h.run("hurt 4");
        // With no bond, the player takes the full 4, going from 18 to 14.
        has(h.run("info"), "health 14.0/20.0");

        // At Extended Bond 4 the bond holds, and shares, with its target in another dimension.
        h.run("/xp add @s 100 levels");
        h.run("/grimal skills max");
        h.run("key open_skill_tree");
        h.run("click 4");
        // The clicks in the skill tree raise Extended Bond to level 4, paid for with the levels
        // added above.
        has(h.run("click 6"), "Extended Bond: level 4");
        h.run("close");
        h.run("/give @s grimal:spell_scroll{spell:\"empathic_bond\"}");
        h.run("/give @s grimal:crimson_insight_eye{stage:4,EclipsePower:\"kakuriyo\"}");
        h.run("/grimal maxmana 5000");
        h.run("/grimal mana 5000");
        has(h.run("use 65"), "Empathic bond connected with Cow.");
        // The eclipse power sends the bonded cow into the pocket dimension.
        has(h.run("key eclipse_power 85"), "Cow was swallowed into your pocket dimension!");
        h.run("tick 20");
        has(h.run("info"), "health 16.0/20.0");
        h.run("hurt 4");
        // The player regained health to 16 and then dropped only to 14, because half of the 4
        // still goes to the cow in the other dimension.
        has(h.run("info"), "health 14.0/20.0");
    }

    @Test
    void marksSummonAndSwapTheirTargetAcrossDimensions() {
        Host h = spell("teleport_mark");
        h.run("/give @s grimal:spell_scroll{spell:\"transposition_mark\"}");
        h.run("/give @s grimal:crimson_insight_eye{stage:4,EclipsePower:\"kakuriyo\"}");
        h.run("/grimal maxmana 5000");
        h.run("/grimal mana 5000");
        h.run("/summon minecraft:cow 0.5 -60 2.5");
        // Striking the cow with the mark scroll binds it for 500 mana.
        has(h.run("attack " + id(h, "Cow")), "Summoning Mark bound to Cow. 500 mana consumed.");
        h.run("/tp @s 0.5 -60 -10");
        h.run("key eclipse_power 85");
        h.run("use 110");
        // The eclipse power takes the player into the pocket dimension, and the summon brings the
        // cow there at y 67, using up the scroll.
        has(h.run("info"), "in grimal:pocket_dimension", "held 0 air");
        has(h.run("entities"), "Cow['Cow'", "x=0.50, y=67.00, z=2.50");

        h.run("select 1");
        has(h.run("attack " + id(h, "Cow")), "Transposition Mark bound to Cow.");
        h.run("look 180 0");
        h.run("key eclipse_power 85");
        // The second use of the eclipse power brings the player back to the overworld, while the
        // cow stays in the pocket dimension.
        has(h.run("info"), "in minecraft:overworld");
        h.run("use 110");
        has(h.run("info"), "in grimal:pocket_dimension", "held 0 air");
        // Swapping puts the player in the cow's dimension and sends the cow away, so the listing
        // no longer sees it.
        assertFalse(h.run("entities").contains("Cow"), "the cow went to the overworld");
    }

    @Test
    void projectionMemorisesADroppedToolThenMaterialisesACopy() {
        Host h = spell("projection");
        h.run("/summon minecraft:item 0.5 -60 3 {Item:{id:\"minecraft:iron_sword\",Count:1b}}");
        // Looking 30 degrees down aims at the sword dropped at z 3.
        h.run("look 0 30");
        has(h.run("use 45"), "Item memorized: Iron Sword");
        // Memorising an item keeps the scroll.
        has(h.run("info"), "held 1 spell_scroll");
        has(h.run("use 45"), "Projection materialized!");
        h.run("select 1");
        // The copy is in hotbar slot 1, next to the scroll.
        has(h.run("info"), "held 1 iron_sword");
    }

    @Test
    void castsRefuseWithoutManaTargetOrMark() {
        Host h = spell("iron_shield");
        h.run("/grimal mana set 10");
        // Iron shield costs 60, and 10 mana cannot pay for it.
        has(h.run("use 35"), "Not enough mana! Requires 60, available:");
        has(h.run("info"), "held 1 spell_scroll");
        h.run("/grimal mana set 1000");
        // Refused scrolls are kept, so each newly given scroll lands in the next hotbar slot and
        // select follows them.
        h.run("select 1");
        h.run("/give @s grimal:spell_scroll{spell:\"empathic_bond\"}");
        // With nothing in front of the player, the bond finds no target.
        has(h.run("use 65"), "No living creature in your sights.");
        h.run("select 2");
        h.run("/give @s grimal:spell_scroll{spell:\"teleport_mark\"}");
        // A mark scroll cast before any creature has been marked only explains what to do.
        has(h.run("use 5"), "You must hit a creature with this scroll to mark it first.");
        h.run("/grimal mana set 100");
        h.run("select 3");
        h.run("/give @s grimal:spell_scroll{spell:\"rho_aias\"}");
        has(h.run("use 5"), "You don't have enough mana! Requires 150.");
        // Rho Aias checks its 150 cost with its own message and spawns nothing.
        assertFalse(h.run("entities").contains("Rho Aias"));
        h.run("select 4");
        h.run("/give @s grimal:spell_scroll{spell:\"alert_barrier\"}");
        // A plain use that is not on a block only explains how to use the scroll.
        has(h.run("use"), "Use this scroll on a block to draw the circle on the ground.");
    }

    @Test
    void condensationStaffTakesItsScrollCyclesModesAndFiresThem() {
        Host h = Host.start();
        h.run("/give @s grimal:condensation_staff");
        h.run("/give @s grimal:explosive_condensation_scroll");
        // An empty staff refuses to cast.
        has(h.run("use"), "The staff needs a large spell scroll to cast.");
        h.run("sneak on");
        h.run("use");
        h.run("slot 29");
        // This pair of clicks moves the scroll from the player's inventory into staff slot 0.
        h.run("slot 0");
        has(h.run("screen"), "StaffScreen", "[slot 0] Explosive Condensation Scroll x1");
        h.run("close");
        h.run("sneak off");
        // The staff checks the tier first, and the player starts at Tier 1. Mystic 40 is enough
        // for the casts that follow.
        has(h.run("use"), "Mental overload! Requires Arcane Comprehension Tier 5 (yours: 1).");
        h.run("/grimal skills mystic set 40");
        h.run("/grimal maxmana 20000");
        h.run("/grimal mana 20000");

        h.run("use 13");
        has(h.run("entities"), "FireballProjectileEntity");
        // The first mode fires a fireball for 600 mana, taking it from 20000 to 19400.
        has(h.run("/grimal mana"), "Dev has 19400/20000 mana.");

        h.run("sneak on");
        // A sneaking use on a block cycles the mode instead of casting.
        has(h.run("useon 0 -61 3"), "Selected mode: Beam");
        h.run("sneak off");
        h.run("/setblock 0 -59 5 minecraft:stone");
        h.run("use 3");
        // While the use is held, the beam breaks the stone two blocks ahead at head height.
        has(h.run("block 0 -59 5"), "minecraft:air");
        h.run("/setblock 0 -59 5 minecraft:stone");
        h.run("tick 5");
        // Stone placed again after release is left alone, because the beam acts only while held.
        has(h.run("block 0 -59 5"), "minecraft:stone");

        h.run("sneak on");
        has(h.run("useon 0 -61 3"), "Selected mode: Cataclysm");
        h.run("sneak off");
        h.run("look 0 30");
        String out = h.run("use 125");
        // The countdown runs from 6s down to 1s within the 125 hold before the blast.
        has(out, "Charging Cataclysm... 6s", "Charging Cataclysm... 1s", "CATACLYSM! Everything was annihilated.");
        // Aimed downward, the cataclysm clears even the block at y -62 below the floor.
        has(h.run("block 0 -62 3"), "minecraft:air");
    }

    @Test
    void explosiveCondensationScrollByHandHurtsItsUser() {
        Host h = Host.start();
        h.run("/give @s grimal:explosive_condensation_scroll");
        has(h.run("use"), "Warning: unstable matrix! Use a Condensation Staff to channel it.");
        // Used by hand, the scroll costs its user 10 of their 20 health and is kept.
        has(h.run("info"), "health 10.0/20.0", "held 1 explosive_condensation_scroll");
    }

    @Test
    void boundGrimoireHoldsFiveScrollsSwitchesCastsWearsAndKeepsAProjection() {
        Host h = Host.start();
        h.run("/give @s grimal:bound_grimoire");
        h.run("/give @s grimal:spell_scroll{spell:\"iron_shield\"}");
        h.run("/give @s grimal:spell_scroll{spell:\"projection\"}");
        h.run("/give @s grimal:spell_scroll{spell:\"alert_barrier\"}");
        h.run("/summon minecraft:item 0.5 -60 3 {Item:{id:\"minecraft:iron_sword\",Count:1b}}");
        h.run("sneak on");
        h.run("use");
        // Shift-clicking the three inventory slots moves the scrolls into grimoire slots 0 to 2.
        for (String s : new String[] {"33", "34", "35"}) h.run("slot " + s + " shift");
        has(h.run("screen"), "GrimoireScreen: Bound Grimoire", "[slot 0] Spell Scroll: Iron Shield x1",
                "[slot 1] Spell Scroll: Projection x1", "[slot 2] Spell Scroll: Alert Barrier x1");
        h.run("close");
        // Each -1 moves the selection one slot forward (1 to 2, then 2 to 3), and each +1 moves it
        // back, so the final +1 returns to slot 1.
        has(h.run("scroll -1"), "Grimoire: slot 2/5 - ✦ Spell Scroll: Projection");
        has(h.run("scroll -1"), "Grimoire: slot 3/5 - ✦ Spell Scroll: Alert Barrier");
        has(h.run("scroll 1"), "Grimoire: slot 2/5");
        h.run("scroll 1");
        h.run("sneak off");

        h.run("use 35");
        String info = h.run("info");
        // Casting from the grimoire keeps the grimoire in hand with a full bar, and its tooltip
        // marks slot 1 as selected.
        has(info, "effect effect.minecraft.resistance", "held 1 bound_grimoire", "» Slot 1: ✦ Spell Scroll: Iron Shield", "bar 13/13");

        h.run("sneak on");
        // A sneaking -1 moves the selection to the projection scroll.
        h.run("scroll -1");
        h.run("sneak off");
        h.run("look 0 30");
        has(h.run("use 45"), "Item memorized: Iron Sword");
        // The grimoire's tooltip names the item the projection scroll has memorised.
        has(h.run("info"), "Scroll: Projection of Iron Sword");
        has(h.run("use 45"), "Projection materialized!");

        h.run("sneak on");
        h.run("scroll -1");
        h.run("sneak off");
        // After moving the selection on to alert barrier, using it on the top of the block at y
        // -61 draws the circle at y -60.
        h.run("useon 0 -61 -3");
        has(h.run("block 0 -60 -3"), "grimal:blood_circle");
    }

    @Test
    void bloodContractSealsCancelsMagicAndBreaksOnAMeleeHit() {
        Host h = Host.start();
        h.run("/give @s grimal:blood_contract_scroll");
        // Released after 10 the ritual is interrupted, while a hold of 25 completes it.
        has(h.run("use 10"), "Channeling interrupted.");
        has(h.run("use 25"), "Contract circles have been drawn on the ground.");
        h.run("join Alex");
        h.run("/tp Alex 0.5 -60 3");
        // A second player standing in the circles seals the pact on the next tick, and both
        // players are told.
        has(h.run("tick 1"), "Blood Contract: pact sealed with Alex!", "[Alex chat] Blood Contract: pact sealed with Dev!");
        assertFalse(h.run("entities").contains("Contract Ritual"));
        // The ritual entity is gone and the scroll is used up.
        has(h.run("info"), "held 0 air");
        h.run("/give @s grimal:wind_gust_scroll");
        has(h.run("use 35"), "The blood contract cancelled your spell against Alex.");
        // A spell cast toward the partner is cancelled, and Alex takes no damage.
        has(h.run("as Alex info"), "health 20.0/20.0");
        h.run("tick 20");
        has(h.run("attack " + id(h, "ServerPlayer")), "the pact with Alex has been broken!");
        // A melee hit breaks the pact and still lands, so Alex loses 1 health.
        has(h.run("as Alex info"), "health 19.0/20.0");
        // Silent cast shortens the cast to the time the tooltip shows.
        Host quick = Host.start();
        quick.run("/grimal skills max");
        quick.run("/give @s grimal:blood_contract_scroll");
        has(quick.run("info"), "tooltip Cast time: 0.00s (base 1.0s)");
        // With maxed skills, a hold of 5 is already enough to reach READY.
        has(quick.run("use 5"), "READY! Release to cast.", "Contract circles have been drawn on the ground.");
    }

    @Test
    void bloodContractKeepsTheScrollOfACreativeSealerAndTakesNoneFromTheOther() {
        Host h = Host.start();
        h.run("/gamemode creative");
        h.run("/give @s grimal:blood_contract_scroll");
        h.run("use 25");
        h.run("join Alex");
        h.run("/give Alex grimal:blood_contract_scroll");
        h.run("/tp Alex 0.5 -60 3");
        has(h.run("tick 1"), "Blood Contract: pact sealed with Alex!");
        has(h.run("info"), "held 1 blood_contract_scroll");
        // A creative sealer keeps the scroll, and the partner's own scroll is not taken.
        has(h.run("as Alex info"), "held 1 blood_contract_scroll");
    }

    @Test
    void bloodTruceTogglesListsAndIsRemovedByItsPrintedCommands() {
        Host h = Host.start();
        h.run("/give @s grimal:mob_protection_scroll");
        h.run("/summon minecraft:cow 0.5 -60 3");
        // Using the scroll on an unnamed cow covers the whole species.
        has(h.run("use 25"), "Blood truce sealed! You will no longer harm any Cow.");
        String cow = id(h, "Cow");
        has(h.run("attack " + cow), "The blood truce prevents you from harming this creature.");
        // The attack is refused, and the cow stays at 10.
        has(h.run("entities"), "health 10.0");
        h.run("/summon minecraft:cow 0.5 -60 -2 {CustomName:'\"Bessie\"'}");
        h.run("look 180 0");
        // A named mob is protected as an individual, not as a species.
        has(h.run("use 25"), "Protection sealed! You can no longer harm Bessie.");
        h.run("look 0 -90");
        // Looking straight up with no target lists the marks, each with a click command that
        // removes it.
        String list = h.run("use 25");
        has(list, "- Cow (minecraft:cow) [Unmark] [click: /grimal tregua remover_especie \"minecraft:cow\"]",
                "- \"Bessie\" (Cow) [Unmark] [click: /grimal tregua remover_mob ", "[click: /grimal tregua limpar]");

        has(h.run("/grimal tregua remover_especie \"minecraft:cow\""), "Species minecraft:cow removed from your blood truce.");
        // The named mob's removal command carries its UUID, which is taken from the printed list.
        Matcher m = Pattern.compile("/grimal tregua remover_mob [0-9a-f-]+").matcher(list);
        assertTrue(m.find());
        has(h.run(m.group()), "Named mob removed from your truce.");
        has(h.run("/grimal tregua listar"), "You don't have any protection or truce marks yet.");
        h.run("look 0 0");
        // The cow species is sealed again so that limpar has something to clear.
        h.run("use 25");
        has(h.run("/grimal tregua limpar"), "All your protection and truce marks have been cleared.");
        has(h.run("/grimal tregua listar"), "You don't have any protection or truce marks yet.");
        // Silent cast shortens the cast to the time the tooltip shows.
        h.run("/grimal skills max");
        has(h.run("info"), "tooltip Cast time: 0.00s (base 1.0s)");
        // With maxed skills a hold of 5 reaches READY, and the truce is sealed on the cow still
        // ahead.
        has(h.run("use 5"), "READY! Release to cast.", "Blood truce sealed! You will no longer harm any Cow.");
    }
}
