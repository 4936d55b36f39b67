/*
 * Casts every spell scroll as a player and checks what can be observed: entity health, blocks
 * placed or removed, the player's position and held item, tooltip text, and client state such as
 * input, field of view and particles. Each test gets a fresh Host from with, which turns the
 * player south and gives the scroll. It then alternates use holds, ticks and commands, and reads
 * the text that run returns. Small static helpers turn that text into assertions: substring
 * checks, an occurrence count, entity id lists and one parsed number.
 */
package com.example.magicmod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.Host;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.jupiter.api.Test;

/** The scrolls, their tooltips and the client side while casting. */
class ScrollJobsTest {

    private static void has(String out, String... parts) {
        // Checks every part, and on failure reports the whole output. The supplier builds the
        // message only when a check fails.
        for (String p : parts) assertTrue(out.contains(p), () -> "missing \"" + p + "\" in:\n" + out);
    }

    private static void hasNot(String out, String... parts) {
        for (String p : parts) assertFalse(out.contains(p), () -> "unexpected \"" + p + "\" in:\n" + out);
    }

    private static int count(String out, String part) {
        // The -1 limit keeps trailing empty pieces, so a match at the very end still counts. For
        // example, "a,b," split on "," gives three pieces and a count of 2, where the default
        // limit would drop the last piece and give 1. Pattern.quote makes characters such as '.'
        // or '[' match literally.
        return out.split(Pattern.quote(part), -1).length - 1;
    }

    /** The ids of the entities of that type that `entities` lists, in order. */
    private static String ids(Host h, String type) {
        // The type is placed into the regex unquoted. For a listing such as Cow['Cow'/12, the
        // group captures 12.
        Matcher m = Pattern.compile(type + "\\['[^']*'/(\\d+),").matcher(h.run("entities 30"));
        StringBuilder b = new StringBuilder();
        while (m.find()) b.append(b.length() == 0 ? "" : " ").append(m.group(1));
        return b.toString();
    }

    private static double number(String out, String regex) {
        Matcher m = Pattern.compile(regex).matcher(out);
        // When the pattern is absent, fails with the full output instead of letting group throw.
        assertTrue(m.find(), () -> "no " + regex + " in:\n" + out);
        // Parses only the first capture group of the first match.
        return Double.parseDouble(m.group(1));
    }

    /** A host facing south (+z) with the scroll in hand. */
    private static Host with(String item) {
        Host h = Host.start();
        h.run("look 0 0");
        h.run("/give @s grimal:" + item);
        return h;
    }

    @Test
    void fireballReleasedEarlyDoesNothingAndPastItsCastTimeHurtsTheCowAhead() {
        Host h = with("fireball_scroll");
        h.run("/summon minecraft:cow 0.5 -60 6.5");
        // This hold ends before the fireball's 2.0s cast time, so nothing fires and the scroll
        // stays in hand.
        h.run("use 30");
        h.run("tick 1");
        hasNot(h.run("entities"), "Fireball");
        has(h.run("info"), "held 1 fireball_scroll");
        h.run("use 45");
        h.run("tick 1");
        // The charging orb went with the release: only the fired ball flies.
        assertEquals(1, count(h.run("entities"), "FireballProjectileEntity"));
        h.run("tick 10");
        // A cow has 10 health, so the fireball dealt 3. The empty hand shows that the scroll was
        // used up.
        has(h.run("entities"), "Cow['Cow'/", "health 7.0");
        has(h.run("info"), "held 0 air");
    }

    @Test
    void frostOrbHurtsSlowsAndFreezesAndOverchargedRaisesIceSpikes() {
        Host h = with("frost_orb_scroll");
        h.run("/summon minecraft:cow 0.5 -60 6.5");
        h.run("use 25");
        h.run("tick 5");
        String cow = h.run("entities");
        // The cow lost 4 of its 10 health and carries slowness and freezing. A normal cast raises
        // no ice beside it.
        has(cow, "health 6.0 effects effect.minecraft.slowness frozen 1");
        has(h.run("block 1 -60 6"), "minecraft:air");
        h.run("/gamemode creative");
        h.run("/give @s grimal:frost_orb_scroll");
        h.run("/summon minecraft:cow 0.5 -60 4.5");
        // This cast is held far longer, in creative, and raises packed ice near the second cow.
        h.run("use 120");
        h.run("tick 20");
        has(h.run("block 1 -59 4"), "minecraft:packed_ice");
    }

    @Test
    void stoneCannonPiercesEveryCowInLine() {
        Host h = with("stone_cannon_scroll");
        for (int z : new int[] {4, 8, 12}) h.run("/summon minecraft:cow 0.5 -60 " + z + ".5");
        h.run("use 55");
        h.run("tick 10");
        // The cows stand 4, 8 and 12 blocks ahead, and each ends at 1 health. One shot therefore
        // passed through all three and dealt 9 to each.
        assertEquals(3, count(h.run("entities 20"), "health 1.0"));
    }

    @Test
    void stoneCannonStopsAtStonePassesAHopperAndOverchargedBoresThroughStone() {
        Host h = with("stone_cannon_scroll");
        // Stone at head height in the shot's path stops it, and the cow behind keeps its full 10.
        h.run("/setblock 0 -59 4 minecraft:stone");
        h.run("/summon minecraft:cow 0.5 -60 8.5");
        h.run("use 55");
        h.run("tick 10");
        has(h.run("entities 20"), "health 10.0");
        // A hopper in the same spot does not stop the shot.
        h.run("/setblock 0 -59 4 minecraft:hopper");
        h.run("/give @s grimal:stone_cannon_scroll");
        h.run("use 55");
        h.run("tick 10");
        has(h.run("entities 20"), "health 1.0");
        // Creative: held to overcharge level 3.
        h.run("/setblock 0 -59 4 minecraft:stone");
        h.run("/gamemode creative");
        h.run("/give @s grimal:stone_cannon_scroll");
        h.run("use 95");
        h.run("tick 10");
        // The overcharged shot removes the stone and finishes the cow, which was already down to
        // 1.
        has(h.run("block 0 -59 4"), "minecraft:air");
        has(h.run("entities 20"), "health 0.0");
    }

    @Test
    void wallRisesThreeBlocksAheadAndOverchargedIsWider() {
        Host h = with("wall_scroll");
        h.run("use 35");
        h.run("tick 20");
        // A normal wall stands three blocks ahead at z 3. It is three high, from y -60 to -58, and
        // spans x -2 to 2, so x 3 and y -57 stay empty.
        has(h.run("block 0 -58 3"), "minecraft:dirt");
        has(h.run("block 2 -60 3"), "minecraft:dirt");
        has(h.run("block 3 -60 3"), "minecraft:air");
        has(h.run("block 0 -57 3"), "minecraft:air");
        // Creative: overcharge level 3 (27 x 14) and the scroll is kept.
        h.run("/gamemode creative");
        h.run("/give @s grimal:wall_scroll");
        h.run("/tp @s 0.5 -60 -9.5");
        h.run("use 65");
        h.run("tick 40");
        // From z -9.5 the wall rises three blocks ahead, at z -7. A width of 27 reaches x 13, and
        // a height of 14 reaches y -47 (that is, -60 plus 13).
        has(h.run("block 13 -60 -7"), "minecraft:dirt");
        has(h.run("block 0 -47 -7"), "minecraft:dirt");
        has(h.run("info"), "held 1 wall_scroll");
    }

    @Test
    void frontierRaisesADomeAroundThePlayer() {
        Host h = with("frontier_scroll");
        h.run("use 35");
        h.run("tick 40");
        // The dome puts cobblestone four blocks out at ground level and at y -55 above the player,
        // while y -57 inside stays empty.
        for (String pos : new String[] {"0 -60 4", "4 -60 0", "-4 -59 0", "0 -55 0"}) has(h.run("block " + pos), "minecraft:cobblestone");
        has(h.run("block 0 -57 0"), "minecraft:air");
    }

    @Test
    void windGustHurtsAndPushesTheCowAndAimedDownLaunchesThePlayer() {
        Host h = with("wind_gust_scroll");
        h.run("/summon minecraft:cow 0.5 -60 3.5");
        h.run("use 35");
        h.run("tick 5");
        String cow = h.run("entities");
        has(cow, "health 8.0");
        // The cow lost 2 health and was pushed from z 3.5 to beyond z 6.
        assertTrue(number(cow, "z=([0-9.]+)\\]") > 6, cow);
        h.run("/give @s grimal:wind_gust_scroll");
        h.run("look 0 90");
        h.run("use 35");
        h.run("tick 5");
        // With the player looking straight down, the gust lifts them more than three blocks above
        // the floor at y -60.
        assertTrue(number(h.run("info"), "Dev at 0.50 (-?[0-9.]+) ") > -57);
    }

    @Test
    void shadowClonesFightTheZombieNeverTheirOwnerAndVanishAfterTwoMinutes() {
        Host h = with("shadow_clone_scroll");
        h.run("/gamemode creative");
        h.run("use 65");
        String first = ids(h, "CloneEntity");
        // One cast makes two clones, at x 2 and x -1, on either side of the player at x 0.5. Each
        // clone holds the scroll.
        has(h.run("entities"), "x=2.00, y=-60.00, z=0.50] health 20.0 mainhand 1 shadow_clone_scroll",
                "x=-1.00, y=-60.00, z=0.50] health 20.0 mainhand 1 shadow_clone_scroll");
        h.run("use 65");
        h.run("use 65");
        String clones = ids(h, "CloneEntity");
        // Three casts leave only four clones, and none of them come from the first cast, so older
        // clones give way to newer ones.
        assertEquals(4, clones.split(" ").length, clones);
        for (String id : first.split(" ")) assertFalse((" " + clones + " ").contains(" " + id + " "), clones);
        h.run("/summon minecraft:zombie 0.5 -60 8.5");
        h.run("tick 160");
        assertEquals("", ids(h, "Zombie"));
        h.run("/gamemode survival");
        // The owner hits a clone while in survival. Full health 40 ticks later shows that the
        // clones never turn on their owner.
        h.run("attack " + clones.split(" ")[0]);
        h.run("tick 40");
        has(h.run("info"), "health 20.0/20.0");
        // 2400 ticks is two minutes at the standard 20 ticks per second.
        h.run("tick 2400");
        assertEquals("", ids(h, "CloneEntity"));
    }

    @Test
    void shadowClonesHitAndAggroRangeGrowWithTheOwnersPowerAndRange() {
        Host h = with("shadow_clone_scroll");
        h.run("/gamemode creative");
        h.run("use 65");
        h.run("/summon minecraft:zombie 0.5 -60 4.5");
        h.run("tick 20");
        // A zombie has 20 health, so a clone's hit at base skills dealt 4.
        has(h.run("entities 10"), "health 16.0");
        // Power 50 and spatial extension 3: a 24-point hit, and a zombie 18 blocks off is sought.
        h.run("/grimal skills max");
        h.run("tick 20");
        has(h.run("entities 10"), "health 0.0");
        // Under the larger range, a zombie placed much farther out is still sought and killed.
        h.run("/summon minecraft:zombie 0.5 -60 23");
        h.run("tick 200");
        assertEquals("", ids(h, "Zombie"));
    }

    @Test
    void parasiticTouchHealsFifteenPercentOfEachHitAndTwentyFiveOvercharged() {
        Host h = with("parasitic_touch_scroll 2");
        h.run("/grimal skills mystic set 30");
        h.run("/effect give @s minecraft:strength 60 2");
        has(h.run("use 45"), "Parasitic Touch activated! 15% lifesteal.");
        // The player is hurt first so that the heal is visible below the 20 cap.
        h.run("hurt 10");
        h.run("/summon minecraft:cow 0.5 -60 2.5");
        double before = number(h.run("info"), "health ([0-9.]+)/");
        h.run("attack " + ids(h, "Cow"));
        // 15% of the hit heals 1.5, which implies a 10-point hit from the player with strength.
        assertEquals(before + 1.5, number(h.run("info"), "health ([0-9.]+)/"), 0.01);
        h.run("/gamemode creative");
        has(h.run("use 85"), "25%");
        h.run("/gamemode survival");
        h.run("hurt 6");
        h.run("/summon minecraft:cow 0.5 -60 2.5");
        before = number(h.run("info"), "health ([0-9.]+)/");
        h.run("attack " + ids(h, "Cow"));
        // The overcharged rate of 25% applied to the same 10-point hit heals 2.5.
        assertEquals(before + 2.5, number(h.run("info"), "health ([0-9.]+)/"), 0.01);
    }

    @Test
    void aFailedPaymentCastsNothingKeepsTheScrollAndDropsTheChargingOrb() {
        Host h = with("stone_cannon_scroll");
        h.run("/grimal mana set 0");
        // The stone cannon costs 45, which zero mana cannot pay.
        has(h.run("use 55"), "Not enough mana! Requires 45, available:");
        h.run("tick 1");
        hasNot(h.run("entities"), "StoneCannon");
        // No cannon shot spawned, and the scroll is still held.
        has(h.run("info"), "held 1 stone_cannon_scroll");
    }

    @Test
    void everyScrollShowsItsTooltipWithDetailsOnShift() {
        String[] items = {"fireball_scroll", "frost_orb_scroll", "stone_cannon_scroll", "wall_scroll", "frontier_scroll",
            "wind_gust_scroll", "shadow_clone_scroll", "parasitic_touch_scroll", "mob_protection_scroll",
            "blood_contract_scroll", "bound_grimoire", "explosive_condensation_scroll", "spell_scroll{spell:\"rho_aias\"}"};
        // Matches untranslated keys shaped like grimal.word.word, so any text left untranslated
        // fails the test.
        Pattern rawKey = Pattern.compile("grimal\\.[a-z_]+\\.[a-z_]+");
        for (String item : items) {
            // Each item gets its own Host, so the tooltips of earlier items cannot leak into the
            // output.
            Host h = with(item);
            String tip = h.run("info");
            has(tip, "tooltip ");
            // The bound grimoire is the only item that is not expected to have tier and cost
            // lines.
            if (!item.equals("bound_grimoire")) has(tip, "tooltip Arcane Comprehension: Tier ", "tooltip Mana cost: ");
            assertFalse(rawKey.matcher(tip).find(), tip);
            h.run("sneak on");
            String details = h.run("info");
            assertFalse(rawKey.matcher(details).find(), details);
            // Sneaking must replace the hint with the details instead of showing both.
            if (tip.contains("Hold Shift for details.")) hasNot(details, "Hold Shift for details.");
        }
        Host h = with("fireball_scroll");
        has(h.run("info"), "tooltip Mana cost: 80 Mana", "tooltip Cast time: 2.0s", "tooltip Hold Shift for details.");
        h.run("sneak on");
        has(h.run("info"), "tooltip Skill effects:", "tooltip Power: increases direct damage and blast radius.");
    }

    @Test
    void fluidCastKeepsTheWalkAndSprintAMarkNarrowsTheViewAndTheAuraRingIsDrawn() {
        Host h = with("fireball_scroll 2");
        h.run("key forward on");
        h.run("use 10");
        // During a cast without the skills, forward input drops to 0.20.
        has(h.run("info"), "input forward 0.20 strafe 0.00, motion");
        h.run("/grimal skills max");
        h.run("key sprint on");
        h.run("use 10");
        String fluid = h.run("info");
        has(fluid, "input forward 1.00 strafe 0.00, sprinting");
        // With maxed skills, sprinting survives the cast at full forward input and the player
        // moves beyond z 3.
        assertTrue(number(fluid, "Dev at 0.50 -60.00 ([0-9.]+) ") > 3, fluid);
        h.run("key sprint off");
        h.run("key forward off");
        h.run("tick 5");
        // Once the keys are released, input returns to zero and the field of view returns to 70.
        has(h.run("info"), "input forward 0.00 strafe 0.00, motion", "fov 70.0");
        h.run("/give @s grimal:spell_scroll{spell:\"teleport_mark\"}");
        h.run("select 1");
        h.run("/summon minecraft:cow 0.5 -60 6.5");
        // Hitting the cow with the mark scroll marks it, which the following hold needs.
        h.run("attack " + ids(h, "Cow"));
        h.run("use 40");
        // Holding the mark scroll narrows the view to 60.2, and one tick after release it returns
        // to 70.
        has(h.run("info"), "fov 60.2");
        h.run("tick 1");
        has(h.run("info"), "fov 70.0");
        h.run("select 5");
        // Without the aura effect no ring is drawn on the client, and adding the effect makes it
        // appear.
        hasNot(h.run("tick 1"), "[client particles]");
        h.run("/effect give @s grimal:healing_aura 10");
        has(h.run("tick 1"), "[client particles]");
        // Black flames on a burning cow, the truce scroll's reticle and the staff's beam are drawn without a fault.
        h.run("/effect give @e[type=minecraft:cow] grimal:amaterasu_burn 10");
        h.run("/give @s grimal:mob_protection_scroll");
        h.run("select 2");
        hasNot(h.run("tick 5"), "[error]");
        h.run("/grimal maxmana set 20000");
        h.run("/grimal mana fill");
        // The staff comes already loaded with a large scroll and set to mode index 1. Full mana
        // lets the hold run, so that its drawing is exercised.
        h.run("/give @s grimal:condensation_staff{ScrollItem:{id:\"grimal:explosive_condensation_scroll\",Count:1b},CurrentModeIndex:1}");
        h.run("select 3");
        hasNot(h.run("use 20"), "[error]");
    }
}
