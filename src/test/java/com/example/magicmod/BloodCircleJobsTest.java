/*
 * Plays the blood circle features end to end through a scripted Host. The Host runs player
 * commands, ticks the world, and prints blocks, entities, screens and the HUD as text. Each test
 * starts its own Host, gives items, acts with select, useon, key and click, and searches the
 * printed output for expected messages and states. Steps build on each other within a test. Given
 * items fill the first empty hotbar slot, and select picks slots by that index, so reordering
 * gives shifts which item each select holds.
 */
package com.example.magicmod;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.Host;
import org.junit.jupiter.api.Test;

/** Bleeding, blood circles, passive circles, /grimal circulos and wireless redstone, played as a player. */
class BloodCircleJobsTest {

    /**
     * Checks every part and, on failure, prints the whole output, so a missing message shows what
     * appeared instead.
     */
    private static void has(String out, String... parts) {
        for (String p : parts) assertTrue(out.contains(p), "expected \"" + p + "\" in:\n" + out);
    }

    @Test
    void bleedingLetsTheKeyDrawACircleAndABlankScrollIsTakenIn() {
        Host h = Host.start();
        // Without bleeding the key refuses. Taking damage then applies bleeding for 300 ticks.
        has(h.run("key place_blood_circle"), "You must be bleeding to draw a blood circle.");
        h.run("hurt 2");
        has(h.run("info"), "effect.grimal.bleeding x 1, Duration: 300");
        h.run("look 0 60");
        // The circle must appear at 0 -60 1, and drawing it must end the bleeding.
        h.run("key place_blood_circle");
        has(h.run("block 0 -60 1"), "grimal:blood_circle[scroll=false");
        assertFalse(h.run("info").contains("bleeding"));

        h.run("/give @s grimal:scroll");
        // A blank scroll used on the ground becomes a scroll block, and a circle drawn over that
        // block later takes the scroll in, shown by scroll=true.
        h.run("useon 2 -61 2 up");
        has(h.run("block 2 -60 2"), "grimal:scroll_block");
        h.run("tick 20");
        h.run("hurt 2");
        h.run("/tp @s 2.5 -60 3.5");
        h.run("look 180 60");
        h.run("key place_blood_circle");
        has(h.run("block 2 -60 2"), "grimal:blood_circle[scroll=true");
    }

    @Test
    void catalystsFireInstantSpellsAndAScrollSealsASpell() {
        Host h = Host.start();
        // Given in this order they fill hotbar slots 0 to 7: scroll, coal, iron, diamond,
        // redstone, emerald, lapis, quartz. Slot 8 stays empty.
        for (String item : new String[] {"scroll 1", "coal_catalyst 2", "iron_catalyst 3", "diamond_catalyst 2",
                "redstone_catalyst 2", "emerald_catalyst 1", "lapis_catalyst 4", "quartz_catalyst 1"}) {
            h.run("/give @s grimal:" + item);
        }
        h.run("/summon minecraft:zombie 1 -60 4");
        h.run("/setblock 0 -60 3 grimal:blood_circle");
        h.run("select 1");
        h.run("useon 0 -60 3");
        h.run("useon 0 -60 3");
        h.run("select 8");
        h.run("useon 0 -60 3");
        h.run("select 1");
        // The held count pins down how many coal catalysts the circle has taken after the two coal
        // uses and the empty-hand use between them.
        has(h.run("info"), "held 1 coal_catalyst");
        h.run("useon 0 -60 3");
        h.run("select 2");
        has(h.run("useon 0 -60 3"), "Spell cast: Fiery Explosion!");
        // The zombie summoned beside the circle must end at 8.0 health, so the explosion took 12
        // from its 20.
        has(h.run("entities"), "Zombie", "health 8.0");

        h.run("/setblock 8 -60 8 grimal:blood_circle");
        h.run("select 3");
        h.run("useon 8 -60 8");
        h.run("useon 8 -60 8");
        h.run("select 4");
        // Two diamonds and then a redstone cast the lightning. The bolt must land at the block
        // centre one above the circle, x 8.5 and z 8.5.
        has(h.run("useon 8 -60 8"), "Spell cast: Lightning Storm!");
        has(h.run("entities 20"), "LightningBolt['Lightning Bolt'/", "x=8.50, y=-59.00, z=8.50");

        h.run("/setblock -3 -60 0 grimal:blood_circle");
        h.run("select 2");
        h.run("useon -3 -60 0");
        h.run("useon -3 -60 0");
        h.run("select 5");
        // Two iron and then an emerald open the life drain frontier.
        has(h.run("useon -3 -60 0"), "Life Drain frontier activated");

        h.run("/setblock -3 -60 3 grimal:blood_circle");
        h.run("select 6");
        h.run("useon -3 -60 3");
        h.run("useon -3 -60 3");
        // Three lapis make a passive ritual. Removing the circle afterwards must leave a dropped
        // lapis catalyst nearby.
        has(h.run("useon -3 -60 3"), "Passive ritual activated on the ground.");
        h.run("/setblock -3 -60 3 air");
        has(h.run("entities 6"), "1 lapis_catalyst");

        h.run("/setblock 3 -60 0 grimal:blood_circle");
        h.run("select 0");
        // The blank scroll from slot 0 goes in first. Redstone, lapis and quartz follow, and a use
        // with the empty slot 8 seals the alert barrier scroll.
        has(h.run("useon 3 -60 0"), "Blank scroll placed in the circle.");
        for (int slot : new int[] {4, 6, 7}) {
            h.run("select " + slot);
            h.run("useon 3 -60 0");
        }
        h.run("select 8");
        has(h.run("useon 3 -60 0"), "Scroll of Alert Barrier sealed successfully!");
        // Sealing removes the circle block and drops the written scroll, with no blank scroll left
        // behind.
        has(h.run("block 3 -60 0"), "minecraft:air");
        String drops = h.run("entities 6");
        has(drops, "1 spell_scroll {spell:\"alert_barrier\"}");
        assertFalse(drops.contains("1 scroll"));
    }

    @Test
    void groundCirclesRunWhileOnAndPayTheirUpkeep() {
        Host h = Host.start();
        h.run("/give @s grimal:spell_scroll{spell:\"alert_barrier\"}");
        h.run("/give @s grimal:spell_scroll{spell:\"life_drain\"}");
        h.run("/give @s grimal:spell_scroll{spell:\"teleport_barrier\"}");
        // The alert barrier scroll in slot 0, used on the ground, places an active circle holding
        // it and costs 100 of the 1000 mana.
        h.run("useon 3 -61 3");
        has(h.run("block 3 -60 3"), "grimal:blood_circle[scroll=true,active=true");
        has(h.run("/grimal mana"), "Dev has 900/1000 mana.");
        h.run("join Bob");
        h.run("/tp Bob 3 -60 5");
        h.run("tick 5");
        // Five ticks after the second player stands near the circle, the HUD must show the alert,
        // and mana must be 10 lower for the circle's upkeep.
        has(h.run("hud"), "Intruder detected at 3, -60, 3!", "Mana: 890 / 1000");
        h.run("key open_skill_tree");
        // The alert text must stay on the HUD while the skill tree screen is open.
        has(h.run("screen"), "SkillTreeScreen", "Intruder detected at 3, -60, 3!");
        h.run("close");
        has(h.run("useon 3 -60 3"), "Circle spell deactivated.");
        has(h.run("block 3 -60 3"), "active=false");
        String mana = h.run("/grimal mana");
        h.run("tick 5");
        // With the circle off, five more ticks must leave the mana line unchanged, so no upkeep is
        // paid.
        has(h.run("/grimal mana"), mana.trim());
        // A circle holding only an attached scroll takes on its spell.
        h.run("/setblock -1 -60 3 grimal:blood_circle{Active:1b,Items:[{id:\"grimal:spell_scroll\",Count:1b,tag:{spell:\"alert_barrier\"}}]}");
        h.run("tick 1");
        has(h.run("hud"), "Intruder detected at -1, -60, 3!");
        h.run("/setblock -1 -60 3 air");

        // Healing breath's regeneration counts down: one heal in five ticks, not five.
        h.run("/give @s grimal:gold_catalyst 2");
        h.run("/give @s grimal:lapis_catalyst");
        h.run("/setblock 1 -60 -1 grimal:blood_circle");
        h.run("useon 1 -60 -1");
        h.run("useon 1 -60 -1");
        h.run("select 3");
        h.run("useon 1 -60 -1");
        // After 10 damage and five ticks, health must end at 11.0.
        h.run("hurt 10");
        h.run("tick 5");
        has(h.run("info"), "health 11.0/20.0");
        h.run("/setblock 1 -60 -1 air");

        h.run("select 1");
        h.run("useon -9 -61 0");
        // The zombie must lose health while the shadow clone stays at 20.0, so the drain leaves
        // the clone alone.
        h.run("/summon minecraft:zombie -8 -60 1");
        h.run("/summon grimal:shadow_clone -10 -60 -1");
        h.run("tick 1");
        String near = h.run("entities 12");
        // The life drain hits every tick: 0.1 a tick is 2 health a second.
        assertTrue(near.matches("(?s).*Zombie[^\n]*health 19\\.9.*CloneEntity[^\n]*health 20\\.0.*"), near);

        h.run("select 2");
        h.run("useon 0 -61 -9");
        h.run("/summon minecraft:zombie 1 -60 -9");
        h.run("tick 1");
        String pushed = h.run("entities 12");
        // The teleport barrier circle at 0 -60 -9 must move the zombie summoned at 1 -60 -9 to x
        // -5.5, with z at -8.5 or -8.6.
        assertTrue(pushed.matches("(?s).*Zombie[^\n]*x=-5\\.50, y=-60\\.00, z=-8\\.[56].*"), pushed);
    }

    @Test
    void circulosListsTogglesAndTurnsOffTheRealCircles() {
        Host h = Host.start();
        h.run("/give @s grimal:spell_scroll{spell:\"life_drain\"} 2");
        h.run("useon 3 -61 3");
        h.run("useon 5 -61 3");
        h.run("tick 1");
        // Both circles placed from the stack of two must be listed as the player's, active and in
        // the Overworld.
        has(h.run("/grimal circulos listar"), "Your magic circles (2)", "[#1] Life Drain",
                "X: 3 Y: -60 Z: 3 (Overworld) | Status: Active [Turn off]", "X: 5 Y: -60 Z: 3");
        has(h.run("/grimal circulos toggle \"minecraft:overworld\" 3 -60 3"), "Circle at 3, -60, 3 was turned off successfully.");
        has(h.run("block 3 -60 3"), "active=false");
        has(h.run("/grimal circulos"), "Z: 3 (Overworld) | Status: Off [Turn on]");
        // Turning all off must report one circle, because the circle at 3 -60 3 is already off.
        has(h.run("/grimal circulos desligartodos"), "1 magic circle(s) turned off.");
        has(h.run("block 5 -60 3"), "active=false");
        has(h.run("/grimal circulos toggle \"minecraft:overworld\" 5 -60 3"), "Circle at 5, -60, 3 was turned on successfully.");
        has(h.run("block 5 -60 3"), "active=true");
    }

    @Test
    void redstoneCirclesCarryASignalOverAChannel() {
        Host h = Host.start();
        h.run("/give @s grimal:redstone_transmitter_scroll 2");
        h.run("/give @s grimal:redstone_receiver_scroll");
        h.run("useon 2 -61 2");
        // Using the transmitter scroll opens its screen; typing a name and clicking save tunes it
        // to that channel.
        has(h.run("screen"), "TransmitterScreen: Configure Transmitter", "[1] Save");
        h.run("type door");
        has(h.run("click 1"), "Transmitter circle tuned to channel door.");
        h.run("tick 1");
        // A second transmitter on channel gate gives the receiver two channels to choose from.
        h.run("useon 6 -61 2");
        h.run("type gate");
        h.run("click 1");
        h.run("select 1");
        h.run("useon 4 -61 2");
        // The receiver screen must list door with one active transmitter, and choosing it tunes
        // the receiver to door.
        has(h.run("screen"), "ReceiverScreen", "door", "1 active transmitter(s)", "[0] Tune");
        has(h.run("click 0"), "Receiver circle tuned to channel door.");
        h.run("tick 1");
        // A redstone block beside the door transmitter must power the receiver, and the block
        // beside the receiver must get signal 15.
        h.run("/setblock 2 -60 3 minecraft:redstone_block");
        has(h.run("block 4 -60 2"), "powered=true");
        has(h.run("block 4 -60 3"), "signal 15");
        h.run("useon 4 -60 2");
        // Retuning to gate, whose transmitter has no power, must drop the receiver's output.
        has(h.run("click 2"), "Receiver circle tuned to channel gate.");
        has(h.run("block 4 -60 2"), "powered=false");
        assertFalse(h.run("block 4 -60 3").contains("signal"));
        h.run("useon 4 -60 2");
        h.run("click 0");
        has(h.run("block 4 -60 2"), "powered=true");
        h.run("/setblock 2 -60 3 air");
        has(h.run("block 4 -60 2"), "powered=false");
        assertFalse(h.run("block 4 -60 3").contains("signal"));

        h.run("useon 4 -60 2");
        has(h.run("screen"), "ReceiverScreen", "Connected channel (1 TX)", "[0] Active");
        h.run("close");
        h.run("useon 2 -60 2");
        has(h.run("screen"), "TransmitterScreen", "door");
        h.run("close");

        // Removing the transmitter drops its scroll and leaves door with no transmitter, which
        // clear empty then removes.
        h.run("/setblock 2 -60 2 air");
        has(h.run("entities"), "1 redstone_transmitter_scroll");
        h.run("useon 4 -60 2");
        has(h.run("screen"), "No transmitter (empty)", "[5] Clear empty");
        has(h.run("click 5"), "1 empty channel(s) removed.");

        h.run("useon 4 -60 2");
        has(h.run("screen"), "gate");
        // Deleting gate must leave no channels at all.
        has(h.run("click 1"), "Channel gate deleted from your network.");
        has(h.run("screen"), "No transmitter channel registered.");

        // A removed receiver tells the neighbours of the block it was strongly powering.
        Host r = Host.start();
        r.run("/give @s grimal:redstone_transmitter_scroll 2");
        r.run("/give @s grimal:redstone_receiver_scroll");
        r.run("useon 2 -61 2");
        r.run("type door");
        r.run("click 1");
        r.run("tick 1");
        r.run("/setblock 2 -60 3 minecraft:redstone_block");
        r.run("/setblock -3 -60 2 minecraft:stone");
        r.run("select 1");
        r.run("useon -3 -60 2");
        r.run("click 0");
        r.run("select 0");
        // The second transmitter stands beside the stone that the receiver powers. Its powered
        // state therefore shows whether that stone still carries a signal once the receiver is
        // gone.
        r.run("useon -4 -61 2");
        r.run("type other");
        r.run("click 1");
        has(r.run("block -4 -60 2"), "powered=true");
        r.run("/setblock -3 -59 2 air");
        has(r.run("block -4 -60 2"), "powered=false");
    }

    @Test
    void refusalsLeaveThingsAsTheyWere() {
        Host h = Host.start();
        h.run("/give @s grimal:spell_scroll{spell:\"alert_barrier\"}");
        h.run("/grimal mana 50");
        // With 50 mana the 100-mana placement is refused with a single message, and no block is
        // placed.
        String out = h.run("useon 3 -61 3");
        has(out, "You don't have enough mana! Requires 100.");
        assertTrue(out.indexOf("Requires") == out.lastIndexOf("Requires"), out);
        has(h.run("block 3 -60 3"), "minecraft:air");

        h.run("/give @s grimal:scroll");
        h.run("/give @s grimal:coal_catalyst 4");
        h.run("/setblock 0 -60 3 grimal:blood_circle");
        h.run("select 1");
        h.run("useon 0 -60 3");
        h.run("select 2");
        // Four coal uses must leave one coal in hand. Sealing with the empty slot 3 must then fail
        // and keep the scroll in the circle.
        for (int i = 0; i < 4; i++) h.run("useon 0 -60 3");
        has(h.run("info"), "held 1 coal_catalyst");
        h.run("select 3");
        has(h.run("useon 0 -60 3"), "This combination can't be sealed into a scroll.");
        has(h.run("block 0 -60 3"), "grimal:blood_circle[scroll=true");

        h.run("tick 1");
        // Toggling where no circle is registered must report it missing. Another player must not
        // be able to toggle the first player's circle, which stays active.
        has(h.run("/grimal circulos toggle \"minecraft:overworld\" 9 -60 9"), "This circle was not found.");
        h.run("join Bob");
        has(h.run("as Bob /grimal circulos toggle \"minecraft:overworld\" 0 -60 3"), "You are not the owner of this circle.");
        has(h.run("block 0 -60 3"), "active=true");
    }
}
