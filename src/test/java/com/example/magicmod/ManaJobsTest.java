/*
 * Checks the mana store, every form of the /grimal command and its permission split, the skill
 * tree screens reached by widget number, the HUD text and the arcane tier gate on spell scrolls.
 * Each test starts its own Host where Dev is the player with admin rights and Alex, once joined,
 * is an ordinary player. Steps run in order, and ticks must pass for mana regeneration and screen
 * changes to show. `has` is the single assertion helper.
 */
package com.example.magicmod;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.Host;
import org.junit.jupiter.api.Test;

/** Mana, the /grimal commands, the skill tree screens, the HUD and the arcane tier gate. */
class ManaJobsTest {

    private static void has(String out, String... parts) {
        // Every part must be present; the message, built only on failure, names the missing part
        // and shows the whole output.
        for (String p : parts) assertTrue(out.contains(p), () -> "missing \"" + p + "\" in:\n" + out);
    }

    @Test
    void manaRegeneratesToTheClientAndSurvivesDeathAndRelog() {
        Host h = Host.start();
        h.run("/grimal mana set 50");
        // 40 ticks raise 50 to 52, one mana a second.
        h.run("tick 40");
        has(h.run("hud"), "Mana: 52 / 1000");
        h.run("hurt 1000");
        // Mana survives death and respawn, and then a relog, unchanged.
        h.run("respawn");
        has(h.run("/grimal mana"), "Dev has 52/1000 mana.");
        h.run("relog");
        has(h.run("/grimal mana"), "Dev has 52/1000 mana.");
        h.run("/grimal mana set 999");
        // 999 plus three seconds of regeneration stops at the 1000 maximum.
        h.run("tick 60");
        has(h.run("hud"), "Mana: 1000 / 1000");
    }

    @Test
    void helpShowsAdminLinesAndAdminCommandsRunOnlyAtPermissionTwo() {
        Host h = Host.start();
        has(h.run("/grimal"), "/grimal mana - shows your current mana.", "[Admin] /grimal reset [player]");
        h.run("join Alex");
        // Alex gets help without the admin lines.
        String alex = h.run("as Alex /grimal help");
        has(alex, "[Alex chat] /grimal circulos desligartodos");
        assertFalse(alex.contains("[Admin]"), alex);
        for (String line : new String[] {"mana set 5 Dev", "mana add 5", "mana fill", "maxmana set 9", "reset Dev",
                "skills max", "skills flow set 50", "blindness set 9 Dev", "blindness clear", "cooldown clear"}) {
            // Each admin form is refused for Alex with an argument error, so nothing runs.
            has(h.run("as Alex /grimal " + line), "[Alex chat] Wrong argument");
        }
        has(h.run("as Alex /grimal mana get Dev"), "Dev has 1000/1000 mana.");
        // Reading another player's mana and resetting oneself need no admin rights.
        has(h.run("as Alex /grimal reset"), "All progress and skills of Alex have been reset.");
    }

    @Test
    void manaCommandInAllItsForms() {
        Host h = Host.start();
        h.run("join Alex");
        has(h.run("/grimal mana 300"), "Mana of Dev set to 300/1000.");
        has(h.run("/grimal mana get"), "Dev has 300/1000 mana.");
        has(h.run("/grimal mana set 100 Alex"), "Mana of Alex set to 100/1000.");
        // Player and amount are accepted in either order.
        has(h.run("/grimal mana set Alex 150"), "Mana of Alex set to 150/1000.");
        has(h.run("/grimal mana add 20"), "Added 20 mana to Dev. Total: 320/1000.");
        has(h.run("/grimal mana add 5 Alex"), "Added 5 mana to Alex. Total: 155/1000.");
        has(h.run("/grimal mana add Alex 7"), "Total: 162/1000.");
        has(h.run("/grimal mana get Alex"), "Alex has 162/1000 mana.");
        has(h.run("/grimal mana fill Alex"), "Mana of Alex restored to the maximum (1000).");
        has(h.run("/grimal mana fill"), "Mana of Dev restored to the maximum (1000).");
        has(h.run("hud"), "Mana: 1000 / 1000");
        // A negative amount is refused by the argument parser, and the mana stays at 1000.
        has(h.run("/grimal mana -5"), "-5 is below the least allowed, 0");
        has(h.run("/grimal mana"), "Dev has 1000/1000 mana.");
    }

    @Test
    void maxManaSetLowersTheCurrentMana() {
        Host h = Host.start();
        h.run("join Alex");
        has(h.run("/grimal maxmana"), "Max mana of Dev: 1000");
        // Lowering the max to 400 also lowers current mana from 1000 to 400, while adding 100 to
        // the max leaves current mana at 400.
        has(h.run("/grimal maxmana set 400"), "Max mana of Dev set to 400.");
        has(h.run("/grimal mana"), "Dev has 400/400 mana.");
        has(h.run("/grimal maxmana add 100"), "Added 100 to the max mana of Dev. New max: 500.");
        has(h.run("/grimal maxmana set Alex 300"), "Max mana of Alex set to 300.");
        has(h.run("/grimal maxmana get Alex"), "Max mana of Alex: 300");
        has(h.run("hud"), "Mana: 400 / 500");
    }

    @Test
    void skillBranchesGetSetAddAndMax() {
        Host h = Host.start();
        h.run("join Alex");
        has(h.run("/grimal skills body set 10"), "Branch BODY of Dev set to level 10.");
        // 10 - 4 = 6.
        has(h.run("/grimal skills body add -4"), "Branch BODY of Dev changed to level 6.");
        has(h.run("/grimal skills mystic set Alex 20"), "Branch MYSTIC of Alex set to level 20.");
        // 20 + 40 = 60 stops at the branch maximum of 50; subtracting 50 then gives 0.
        has(h.run("/grimal skills mystic add 40 Alex"), "Branch MYSTIC of Alex changed to level 50.");
        has(h.run("/grimal skills mystic add Alex -50"), "Branch MYSTIC of Alex changed to level 0.");
        has(h.run("/grimal skills max"), "All skills of Dev maxed out!");
        has(h.run("/grimal skills power get"), "Branch POWER of Dev: level 50/50");
    }

    @Test
    void resetClearsTheProgress() {
        Host h = Host.start();
        h.run("/grimal skills max");
        has(h.run("/grimal reset"), "All progress and skills of Dev have been reset.");
        has(h.run("/grimal skills flow"), "Branch FLOW of Dev: level 0/50");
    }

    @Test
    void skillTreeOpensByKeyAndInventoryTabAndBranchesGoBack() {
        Host h = Host.start();
        h.run("/xp add @s 5 levels");
        h.run("key open_skill_tree");
        has(h.run("screen"), "SkillTreeScreen: Grimoire of Aptitudes", "Dev - Lv. 5", "Mana: 1000 / 1000",
                "Flow", "Power", "Body", "Mystic", "Arcane Tier 1/6");
        h.run("close");
        h.run("key inventory");
        // Inventory widget 0 opens the tree; widget 3 is the Body branch and widget 10 goes back.
        has(h.run("screen"), "InventoryScreen: Crafting", "[0]  (Grimoire of Aptitudes: click to open)");
        h.run("click 0");
        has(h.run("screen"), "[4]  (Mystic Perception)");
        h.run("click 3");
        has(h.run("screen"), "CategorySkillScreen", "Body Attunement", "Level 0/50", "Deep Meditation");
        h.run("click 10");
        has(h.run("screen"), "SkillTreeScreen");
    }

    @Test
    void levellingABranchAndItsNodesOnTheBranchScreen() {
        Host h = Host.start();
        h.run("/xp add @s 100 levels");
        h.run("key open_skill_tree");
        h.run("click 1");
        // Widget 1 is the Flow branch and widget 0 levels it; five levels took 5 XP levels and 150
        // mana in all.
        for (int i = 1; i <= 5; i++) has(h.run("click 0"), "Flow Control: level " + i + " reached!");
        has(h.run("info"), "xp level 95");
        has(h.run("/grimal mana"), "Dev has 850/1000 mana.");
        // A tick passes before each screen read so the rebuilt screen shows the new levels.
        h.run("tick 1");
        has(h.run("screen"), "Level 5/50", "[3]  (Upgrade Spatial Extension)\n", "[9]  (Locked) [inactive]");
        // Widget 3 raises the node, and widget 2 then lowers it back to 0.
        has(h.run("click 3"), "Spatial Extension: level 1");
        h.run("tick 1");
        has(h.run("screen"), "Lv. 1/10", "[2]  (Lower Spatial Extension)\n");
        has(h.run("click 2"), "Spatial Extension lowered to level 0.");
    }

    @Test
    void levellingRefusals() {
        Host h = Host.start();
        h.run("key open_skill_tree");
        h.run("click 1");
        // Level 1 costs 1 XP level and 10 mana; each shortage is reported on its own.
        has(h.run("click 0"), "You need 1 XP levels (you have 0).");
        h.run("/xp add @s 5 levels");
        h.run("/grimal mana set 5");
        has(h.run("click 0"), "You need 10 mana (current: 5).");
        h.run("/grimal skills flow set 50");
        h.run("tick 1");
        has(h.run("screen"), "[0]  (Branch at maximum level) [inactive]", "Branch at max level!");
        // screens built before the branch changed: the server still refuses past 50 and below a node's need
        h.run("/grimal mana fill");
        h.run("/grimal skills flow set 49");
        h.run("tick 1");
        // The screen was rebuilt at 49 and the branch then set to 50 without a tick, so the button
        // is still active and only the server refuses.
        h.run("/grimal skills flow set 50");
        has(h.run("click 0"), "Flow Control is already at the maximum level (50).");
        h.run("/grimal skills flow set 0");
        // At branch level 0 the node click is refused and the branch stays at 0.
        has(h.run("click 3"), "Spatial Extension Lv. 1 requires level 5 in its branch (current: 0).");
        has(h.run("/grimal skills flow"), "level 0/50");
    }

    @Test
    void hudManaBarAndMeditationTrance() {
        Host h = Host.start();
        h.run("/grimal mana set 250");
        has(h.run("hud"), "Mana: 250 / 1000");
        // Body level 5 lets the Deep Meditation node be raised from its screen widget 3.
        h.run("/grimal skills body set 5");
        h.run("key open_skill_tree");
        h.run("click 3");
        h.run("tick 1");
        has(h.run("click 3"), "Deep Meditation: level 1");
        h.run("close");
        h.run("sneak on");
        h.run("tick 60");
        String fading = h.run("hud");
        // After 60 ticks of sneaking the overlay has begun but the trance text is not yet shown;
        // after 110 it is.
        has(fading, "fill 0,0 427,240 #6d000000");
        assertFalse(fading.contains("In a meditative trance..."), fading);
        h.run("tick 50");
        has(h.run("hud"), "fill 0,0 427,240 #ff000000", "In a meditative trance...");
        h.run("sneak off");
        // After sneaking stops, the trance text is gone within 20 ticks.
        h.run("tick 20");
        assertFalse(h.run("hud").contains("In a meditative trance..."));
    }

    @Test
    void arcaneTierGateHurtsBelowAndCastsAtTheTier() {
        Host h = Host.start();
        h.run("/give @s grimal:parasitic_touch_scroll");
        // Casting below the needed tier costs 4 health and adds nausea.
        has(h.run("use 1"), "Mental overload! Requires Arcane Comprehension Tier 4 (yours: 1).");
        has(h.run("info"), "health 16.0/20.0", "effect.minecraft.nausea");
        // Mystic 30 brings the tier up to 4, and the cast then takes 300 mana.
        h.run("/grimal skills mystic set 30");
        has(h.run("use 45"), "Parasitic Touch activated!");
        has(h.run("/grimal mana"), "Dev has 700/1000 mana.");
    }
}
