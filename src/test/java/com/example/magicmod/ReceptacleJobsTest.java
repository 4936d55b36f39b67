/*
 * Exercises mana receptacles and the inscription table end to end through a Host, which takes
 * player actions and commands as text through run and returns their output as text. Every test
 * starts its own Host and shares nothing with the others, so each one sets its own mana, items and
 * curio slots before it acts. The assertions read results back from that output: tooltip lines,
 * the item bar, /grimal mana, action-bar messages, the open screen and dropped entities.
 */
package com.example.magicmod;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.Host;
import org.junit.jupiter.api.Test;

/** Mana receptacles (charging, spending, symbiosis, curios) and the inscription table, driven as a player. */
class ReceptacleJobsTest {

    /** Holding use fills a receptacle from the player's mana until it is full; then it refuses; tooltip and bar show it. */
    @Test
    void chargingFillsTheReceptacleUntilFull() {
        Host h = Host.start();
        h.run("/give @s grimal:mana_receptacle");
        assertTrue(h.run("use 400").contains("[action bar] Receptacle fully charged!"));
        String info = h.run("info");
        // 500 of 500 is 100%, which matches the full bar of 13 out of 13.
        assertTrue(info.contains("tooltip Stored mana: 500 / 500 (100%)"), info);
        assertTrue(info.contains("bar 13/13"), info);
        // The player starts at 1000, and moving 500 into the receptacle leaves 500. The pattern
        // 5\d\d accepts up to 599 because regeneration during the hold can add some mana back.
        assertTrue(h.run("/grimal mana").matches("(?s).*Dev has 5\\d\\d/1000 mana.*"));
        // Once the receptacle is full, even a short hold is refused with the capacity message.
        assertTrue(h.run("use 5").contains("[action bar] The receptacle is already at full capacity."));
    }

    /** Charging stops when the player's own mana runs out, having moved all of it. */
    @Test
    void chargingStopsWhenPersonalManaRunsOut() {
        Host h = Host.start();
        h.run("/give @s grimal:ether_phylactery");
        h.run("/grimal mana set Dev 5");
        // Only 5 personal mana exist, so the hold ends on the exhaustion message and not on the
        // receptacle's capacity.
        assertTrue(h.run("use 12").contains("[action bar] Your personal mana is exhausted."));
        // 5 of 1,000 is 0.5%, which is shown as 0%. All 5 points moved, so the player is left at
        // 0.
        assertTrue(h.run("info").contains("tooltip Stored mana: 5 / 1,000 (0%)"));
        assertTrue(h.run("/grimal mana").contains("Dev has 0/1000 mana."));
    }

    /** A cast the player's mana cannot pay is paid from a carried receptacle. */
    @Test
    void castIsPaidFromACarriedReceptacle() {
        Host h = Host.start();
        h.run("/give @s grimal:fireball_scroll");
        // The core holds 200 of its 5,000. Personal mana of 10 cannot cover the fireball's 80.
        h.run("/give @s grimal:runic_core{StoredMana:200}");
        h.run("/grimal mana set Dev 10");
        String cast = h.run("use 45");
        assertFalse(cast.contains("Not enough mana"), cast);
        h.run("select 1");
        // 200 minus the full cost of 80 leaves 120, so the whole cost came from the core. 120 of
        // 5,000 is 2.4%, shown as 2%. Selecting slot 1 makes info read the core's tooltip.
        assertTrue(h.run("info").contains("tooltip Stored mana: 120 / 5,000 (2%)"));
    }

    /** When personal and worn mana together fall short, the message shows the total and nothing is drained. */
    @Test
    void castFailsWithTheTotalAvailableAndDrainsNothing() {
        Host h = Host.start();
        // The core is worn in a curio slot instead of carried, so the available total must include
        // curios.
        h.run("/curios replace belt 0 @s with grimal:runic_core{StoredMana:50}");
        h.run("/give @s grimal:fireball_scroll");
        h.run("/grimal mana set Dev 10");
        // 10 personal plus 50 stored gives 60, which is short of 80. The pattern accepts 60 to 69
        // with a fraction, because a little regeneration can land before the check.
        assertTrue(h.run("use 45").matches("(?s).*Not enough mana! Requires 80, available: 6\\d\\..*"));
        // The worn core still holds exactly 50, which shows that a failed cast takes nothing.
        assertTrue(h.run("info").contains("curio belt 0: 1 runic_core {StoredMana:50}"));
    }

    /** At full mana, each regeneration point goes into a carried runic core. */
    @Test
    void fullManaRegenerationChargesTheRunicCore() {
        Host h = Host.start();
        h.run("/give @s grimal:runic_core");
        // Personal mana starts full, so regeneration can only go into the core. 5 points arrive
        // and the player stays at 1000.
        h.run("tick 100");
        assertTrue(h.run("info").contains("tooltip Stored mana: 5 / 5,000 (0%)"));
        assertTrue(h.run("/grimal mana").contains("Dev has 1000/1000 mana."));
    }

    /** Receptacles go only into their Curios slots; a charged star and a full phylactery give off particles there. */
    @Test
    void receptaclesInTheirCurioSlotsGiveOffParticles() {
        Host h = Host.start();
        // A phylactery is refused by the necklace slot and accepted by the belt slot.
        assertTrue(h.run("/curios replace necklace 0 @s with grimal:ether_phylactery").contains("cannot go in the necklace slot"));
        assertTrue(h.run("/curios replace belt 0 @s with grimal:ether_phylactery").contains("Put Ether Phylactery in the belt slot 0"));
        h.run("/curios replace charm 0 @s with grimal:collapsed_star");
        // An empty star in the charm slot gives off no particles.
        assertFalse(h.run("tick 40").contains("[particles]"));
        h.run("/curios replace belt 0 @s with grimal:ether_phylactery{StoredMana:1000}");
        assertTrue(h.run("tick 40").contains("[particles]"));
        // Swapping the belt item for an empty core removes the phylactery as a particle source.
        // The particles checked next must therefore come from the star charged to 5000.
        h.run("/curios replace belt 0 @s with grimal:runic_core");
        h.run("/curios replace charm 0 @s with grimal:collapsed_star{StoredMana:5000}");
        assertTrue(h.run("tick 40").contains("[particles]"));
    }

    /** The placed table's menu shows a recipe's result; taking it uses one of each input; other inputs show nothing. */
    @Test
    void inscriptionTableMakesAScroll() {
        Host h = Host.start();
        h.run("/give @s grimal:inscription_table");
        // Using the top face of the block at y -61 places the table at y -60, which is the block
        // the next useon opens.
        h.run("useon 2 -61 0 up");
        h.run("/give @s minecraft:paper 3");
        h.run("/give @s minecraft:ink_sac 3");
        h.run("/give @s minecraft:coal");
        h.run("useon 2 -60 0");
        // Each pair of clicks picks up a stack and puts it down: paper goes into table slot 0 and
        // ink into table slot 1.
        for (String line : new String[] {"slot 33", "slot 0", "slot 34", "slot 1"}) h.run(line);
        // Slot 5 shows the result, and one paper with one ink yields a blank scroll.
        assertTrue(h.run("screen").contains("[slot 5] Blank Scroll x1"));
        // Picking up the result and putting it into slot 10 uses one of each input, leaving two
        // paper and two ink.
        h.run("slot 5");
        h.run("slot 10");
        String screen = h.run("screen");
        assertTrue(screen.contains("[slot 0] Paper x2") && screen.contains("[slot 1] Ink Sac x2"), screen);
        assertTrue(screen.contains("[slot 10] Blank Scroll x1"), screen);
        // These clicks move the paper out of slot 0 and put coal there instead. No recipe takes
        // coal, so the result slot is left empty.
        for (String line : new String[] {"slot 0", "slot 6", "slot 35", "slot 0"}) h.run(line);
        screen = h.run("screen");
        assertTrue(screen.contains("[slot 0] Coal x1") && !screen.contains("[slot 5]"), screen);
    }

    /** A hopper above fills the table through its item handler, one below empties it; breaking it drops its inputs and itself. */
    @Test
    void hoppersReachTheTableAndBreakingDropsItsContents() {
        Host h = Host.start();
        h.run("/give @s grimal:inscription_table");
        h.run("useon 2 -61 0 up");
        // The hopper sits directly above the table and holds three paper and one ink.
        h.run("/setblock 2 -59 0 minecraft:hopper{Items:[{Slot:0b,id:\"minecraft:paper\",Count:3b},{Slot:1b,id:\"minecraft:ink_sac\",Count:1b}]}");
        h.run("tick 30");
        h.run("useon 2 -60 0");
        String screen = h.run("screen");
        // All three paper reached the table through its item handler, and the result slot already
        // offers a scroll.
        assertTrue(screen.contains("[slot 0] Paper x3") && screen.contains("[slot 5] Blank Scroll x1"), screen);
        h.run("close");
        // Replacing the block under the table with a hopper lets that hopper pull items out of the
        // table.
        h.run("/setblock 2 -61 0 minecraft:hopper");
        h.run("tick 10");
        h.run("/setblock 2 -60 0 air destroy");
        String drops = h.run("entities 5");
        // Only one of the three paper drops, so two left through the lower hopper. The scroll
        // shown in the result slot is not among the drops.
        assertTrue(drops.contains("1 paper") && drops.contains("1 ink_sac") && drops.contains("1 inscription_table") && !drops.contains("scroll"), drops);
    }
}
