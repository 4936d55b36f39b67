/*
 * Plays the crimson eye as a player would: each test starts its own Host, sends it text commands
 * in order and checks the printed output for the expected messages, HUD draws, entity lists and
 * player info. The helpers chain on one another. `run` gathers output, `wearing` uses `run` to
 * prepare a player and equip an eye with a given item tag, and the two screen helpers reach
 * screens by clicking widget numbers. Inside a test, state carries from step to step. Mana, ticks
 * already passed, cooldowns and worn items all affect later assertions, so the order of the steps
 * matters.
 */
package com.example.magicmod;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.Host;
import org.junit.jupiter.api.Test;

/** The crimson eye, its eclipse powers and the pocket dimension, driven as a player would. */
class CrimsonEyeJobsTest {

    /** Runs the lines in order and returns all they printed. */
    private static String run(Host h, String... lines) {
        // Output is appended in call order, so one `contains` check can match text printed by any
        // of the lines; with no lines the result is an empty string.
        StringBuilder out = new StringBuilder();
        for (String line : lines) out.append(h.run(line));
        return out.toString();
    }

    /** A player with mystic 20 and 20000 mana wearing an eye of the given stage (and eclipse power). */
    private static Host wearing(String eyeTag, String... args) {
        // Extra arguments go straight to Host.start, as with "--epicfight" in the Epic Fight test.
        Host h = Host.start(args);
        // Sneaking while using the held eye equips it, as the shift-use test shows; sneak is
        // turned off afterwards so that later plain `use` commands are not shift-uses. Mystic 20
        // keeps the eye from being rejected, which happens at mystic 10 below.
        run(h, "/grimal skills mystic set 20", "/grimal maxmana set 20000", "/grimal mana fill",
                "/give @s grimal:crimson_insight_eye" + eyeTag, "sneak on", "use", "sneak off");
        return h;
    }

    /** The mystic branch screen of the skill tree; its action button is widget 11. */
    private static String openMysticBranch(Host h) {
        // Widget 4 of the skill tree is the Mystic Perception branch; only what the two inputs
        // printed is returned.
        return run(h, "key open_skill_tree", "click 4");
    }

    /** The eye screen, through the mystic branch's button for a worn eye; its upgrade button is widget 5. */
    private static void openEyeScreen(Host h) {
        // Same route as openMysticBranch, plus widget 11, which opens the eye screen once an eye
        // is worn; the printed output is dropped.
        run(h, "key open_skill_tree", "click 4", "click 11");
    }

    /** The id of the first entity listed by `entities R` whose text starts with the name. */
    private static int id(Host h, String name, int r) {
        String out = h.run("entities " + r);
        // The match needs the entity name twice, once before and once inside quotes, and then a
        // slash, so a name that merely appears elsewhere is not taken.
        int at = out.indexOf(name + "['" + name + "'/");
        // The id starts after the name twice plus four marker characters and ends at the next
        // comma; for "Cow['Cow'/12, ..." the offset is 3 * 2 + 4 = 10 past the match, giving 12.
        return Integer.parseInt(out.substring(at + name.length() * 2 + 4, out.indexOf(',', at)));
    }

    @Test
    void mysticBranchButtonAwakensAPairIntoTheOcularSlots() {
        Host h = Host.start();
        run(h, "/grimal skills mystic set 20", "/grimal maxmana set 10000", "/grimal mana fill");
        openMysticBranch(h);
        assertTrue(run(h, "click 11").contains("The Crimson Awakening! You have awakened the Crimson Insight Eyes."));
        String info = h.run("info");
        assertTrue(info.contains("curio ocular 0: 1 crimson_insight_eye {OwnerName:\"Dev\""), info);
        assertTrue(info.contains("curio ocular 1: 1 crimson_insight_eye {OwnerName:\"Dev\""), info);
        // Awakening costs 5000 of the 10000 mana, and the same call fills both ocular slots.
        assertTrue(h.run("/grimal mana").contains("Dev has 5000/10000 mana."));
    }

    @Test
    void awakeningIsRefusedBelowMystic20Or5000Mana() {
        Host h = Host.start();
        run(h, "/grimal skills mystic set 20", "/grimal maxmana set 10000", "/grimal mana fill");
        openMysticBranch(h);
        // The server checks again what the button saw when it was built.
        h.run("/grimal skills mystic set 19");
        assertTrue(run(h, "click 11").contains("You need Mystic Perception level 20 to awaken the Crimson Eyes."));
        // Mystic goes back to 20 first, so the mana check is what refuses; 4999 is one short of
        // the 5000 needed.
        run(h, "/grimal skills mystic set 20", "tick", "/grimal mana set 4999");
        assertTrue(run(h, "click 11").contains("Not enough mana! Required: 5000 mana, you have: 4999."));
        // Below mystic 20 the branch offers no awakening at all.
        String screen = run(h, "/grimal skills mystic set 19", "tick", "screen");
        assertTrue(screen.contains("Level 19/50") && !screen.contains("Awaken"), screen);
    }

    @Test
    void aCarriedEyeIsEquippedByTheButtonAndByShiftUse() {
        Host h = Host.start();
        // Mystic 5 is below the level a worn eye needs, so the button equips it and the body then
        // rejects it.
        run(h, "/grimal skills mystic set 5", "/give @s grimal:crimson_insight_eye");
        openMysticBranch(h);
        h.run("tick");
        assertTrue(run(h, "screen").contains("Equip Eye"));
        assertTrue(run(h, "click 11").contains("Crimson Eye equipped, but your body rejects it!"));
        // Two more eyes are given. One shift-use fills the second ocular slot, and the other eye
        // is refused and stays in hand.
        run(h, "close", "/give @s grimal:crimson_insight_eye", "/give @s grimal:crimson_insight_eye", "sneak on");
        assertTrue(run(h, "use").contains("Crimson Eye equipped in the ocular slot."));
        assertTrue(run(h, "select 1", "use").contains("The ocular slots are already full."));
        String info = h.run("info");
        assertTrue(info.contains("held 1 crimson_insight_eye") && info.contains("curio ocular 1"), info);
    }

    @Test
    void aWornEyeDrainsManaGivesItsEffectsClosesWhenManaRunsOutAndRejectsALowMystic() {
        // Passing 40 ticks gives two seconds of drain at stage 1.
        Host h = wearing("{active:1b}");
        String info = run(h, "tick 40", "info");
        assertTrue(info.contains("effect effect.minecraft.speed") && info.contains("effect effect.minecraft.night_vision"), info);
        // 10 mana a second at stage 1, less the regeneration of 1.
        assertTrue(h.run("/grimal mana").contains("Dev has 19982/20000 mana."));
        // Five mana cannot cover the next drain, so the eye switches itself to inactive instead of
        // running at zero.
        h.run("/grimal mana set 5");
        assertTrue(run(h, "tick 40").contains("Your mana ran out; the Crimson Eye has closed."));
        assertTrue(h.run("info").contains("active:0b"));
        // Dropping to mystic 10 while wearing the eye costs 2 health (20 to 18) and adds blindness
        // within one second.
        run(h, "/grimal skills mystic set 10");
        assertTrue(run(h, "tick 20").contains("Ocular rejection!"));
        info = h.run("info");
        assertTrue(info.contains("health 18.0/20.0") && info.contains("effect.minecraft.blindness"), info);
        // An active eye behind an inactive one in the first slot pays the drain itself.
        Host behind = wearing("");
        // The active eye goes into the second slot behind the inactive one; the mana matches the
        // single-eye case, 20000 - 20 + 2 = 19982, so the drain is paid once.
        run(behind, "/give @s grimal:crimson_insight_eye{active:1b}", "sneak on", "use", "sneak off", "tick 40");
        assertTrue(behind.run("/grimal mana").contains("Dev has 19982/20000 mana."));
    }

    @Test
    void theToggleKeyAndTheEyeScreenButtonSwitchTheEyes() {
        Host h = Host.start();
        // With no eye worn the key only reports that; h is then replaced by a fresh player wearing
        // an active eye.
        assertTrue(run(h, "key toggle_eye", "tick").contains("You have no Crimson Eye equipped."));
        h = wearing("{active:1b}");
        assertTrue(run(h, "key toggle_eye", "tick").contains("Crimson Eye deactivated."));
        assertTrue(h.run("info").contains("active:0b"));
        openEyeScreen(h);
        assertTrue(h.run("screen").contains("Crimson Eye inactive (click to activate)"));
        // On the eye screen, widget 0 toggles the worn eye.
        assertTrue(run(h, "click 0").contains("Crimson Eye activated."));
        assertTrue(h.run("info").contains("active:1b"));
    }

    @Test
    void theEyeScreenUpgradesStageByStageForXpAndManaReceptaclesFirst() {
        Host h = wearing("{active:0b}");
        run(h, "/xp add @s 100 levels", "/grimal mana set 3000", "/give @s grimal:mana_receptacle{StoredMana:500}");
        openEyeScreen(h);
        assertTrue(run(h, "click 5").contains("Ocular evolution! Your Crimson Eyes have reached the 2nd Grade."));
        // 2500 mana: the receptacle's 500 first, then 2000 of the player's.
        assertTrue(h.run("/grimal mana").contains("Dev has 1000/20000 mana."));
        String info = h.run("info");
        // 100 - 85 shows the 2nd grade cost 15 XP levels, taken along with the 2500 mana.
        assertTrue(info.contains("xp level 85") && info.contains("stage:2"), info);
        // The receptacle is left empty because its stored mana is spent before the player's.
        assertTrue(info.contains("0 / 500"), info);
        // Too little mana or XP for the next grade: refused by the server even when the button was active.
        run(h, "close", "/grimal mana fill");
        openEyeScreen(h);
        // The screen was opened with full mana, so the upgrade button was active when the mana
        // dropped to 100 against the 5000 needed for the 3rd grade.
        h.run("/grimal mana set 100");
        assertTrue(run(h, "click 5").contains("Not enough mana! Requires 5000 mana, you have 100."));
        run(h, "close", "/grimal mana fill");
        openEyeScreen(h);
        h.run("/xp set @s 10 levels");
        assertTrue(run(h, "click 5").contains("Not enough XP levels! Requires 30, you have 10."));
        // With 100 levels and full mana, both the 30 levels and the 5000 mana are there for the
        // 3rd grade.
        run(h, "close", "/xp set @s 100 levels");
        openEyeScreen(h);
        assertTrue(run(h, "click 5").contains("reached the 3rd Grade."));
        // The buttons follow the new grade: at the 3rd there is no upgrade button left.
        String screen = h.run("screen");
        assertTrue(screen.contains("Maximum grade reached") && !screen.contains("[5]"), screen);
    }

    @Test
    void organicAwakeningMakesTheWornEyeAnEclipseEyeWithoutACopy() {
        Host h = Host.start();
        // A zombie three blocks away counts as the nearby monster that awakening needs.
        run(h, "/grimal skills mystic set 20", "/give @s grimal:crimson_insight_eye", "/summon minecraft:zombie ~3 ~ ~");
        // 17 damage leaves 3 of 20 health. The carried eye is then used up (held 0 air) and turns
        // up in slot 0 at stage 4 with an eclipse power, leaving slot 1 empty.
        h.run("hurt 17");
        String info = h.run("info");
        assertTrue(info.contains("health 3.0/20.0") && info.contains("held 0 air"), info);
        assertTrue(info.contains("curio ocular 0: 1 crimson_insight_eye {EclipsePower:") && info.contains("stage:4}"), info);
        assertFalse(info.contains("curio ocular 1"), info);
        assertTrue(h.run("hud").contains("fill 0,0 427,240 #a08b0000"));
        // The red overlay is gone within 60 ticks.
        assertFalse(run(h, "tick 60", "hud").contains("8b0000"));
        // Once awakened it does not happen again, and never without a monster near.
        Host calm = Host.start();
        // No monster is summoned, so the same low health does not awaken the eye.
        run(calm, "/grimal skills mystic set 20", "/give @s grimal:crimson_insight_eye", "hurt 17");
        assertFalse(calm.run("info").contains("stage:4"));
    }

    @Test
    void theEclipseScreenPicksThePower() {
        Host h = wearing("{stage:4,active:1b}");
        // A second eye is held. `wearing` left sneak off, so a plain use opens the eclipse screen
        // instead of equipping the eye.
        h.run("/give @s grimal:crimson_insight_eye");
        String screen = run(h, "use", "screen");
        assertTrue(screen.contains("EclipseEyeScreen: Temple of the Crimson Eclipse") && screen.contains("Tsukikage"), screen);
        assertTrue(run(h, "click 3").contains("Eclipse power attuned: Tsukikage selected."));
        assertTrue(h.run("info").contains("EclipsePower:\"tsukikage\""));
    }

    @Test
    void kagutsuchiBurnsTheTargetSetsBlackFireAndCoolsDown() {
        Host h = wearing("{stage:4,active:1b,EclipsePower:\"kagutsuchi\"}");
        // The cow stands five blocks ahead of the player's starting block, in the line of sight.
        h.run("/summon minecraft:cow 0.5 -60 5.5");
        assertTrue(run(h, "key eclipse_power 30", "tick").contains("Kagutsuchi channeling"));
        String cow = h.run("entities");
        assertTrue(cow.contains("Cow") && cow.contains("effect.grimal.amaterasu_burn"), cow);
        // Black fire is set in the cow's own block.
        assertTrue(h.run("block 0 -60 5").contains("grimal:black_fire"));
        assertTrue(h.run("hud").contains("Cooldown: 25.0s"));
        assertTrue(run(h, "key eclipse_power", "tick").contains("Kagutsuchi is on cooldown"));
        // Where the beam lands on the ground, black fire is set.
        run(h, "tick 500", "look 0 90", "key eclipse_power", "tick");
        assertTrue(h.run("block 0 -60 0").contains("grimal:black_fire"));
        // After another 300 ticks the cooldown is surely over, so only the 500 mana can be what
        // refuses the cast.
        run(h, "tick 300", "/grimal mana set 500");
        assertTrue(run(h, "key eclipse_power", "tick").contains("Not enough mana to channel Kagutsuchi"));
    }

    @Test
    void tsukikageImprisonsATargetOrRaisesItsDomainThenCoolsDown() {
        Host h = wearing("{stage:4,active:1b,EclipsePower:\"tsukikage\"}");
        // Nothing is in the reticle yet; the cow is summoned after this check.
        assertTrue(run(h, "key eclipse_power", "tick").contains("No target in the reticle; nothing happens."));
        h.run("/summon minecraft:cow 0.5 -60 10.5");
        assertTrue(run(h, "key eclipse_power", "tick").contains("Tsukikage: Cow was paralysed for 7s and took 8 mental damage!"));
        String cow = h.run("entities 20");
        // The cow's 10 health less the 8 mental damage leaves 2.0.
        assertTrue(cow.contains("health 2.0 effects effect.minecraft.slowness effect.minecraft.weakness effect.minecraft.blindness"), cow);
        assertTrue(h.run("hud").contains("Cooldown: 30.0s"));
        assertTrue(run(h, "key eclipse_power", "tick").contains("Tsukikage is on cooldown"));
        // In the domain a zombie that looks at the player is paralysed; the cow looking away and a
        // zombie looking at it from behind a wall are not (creative: the zombies do not turn to it).
        run(h, "tick 600", "/gamemode creative", "/summon minecraft:zombie 0.5 -60 -9.5",
                "/summon minecraft:zombie -9.5 -60 0.5 {Rotation:[-90f,0f]}", "/setblock -5 -59 0 minecraft:stone");
        assertTrue(run(h, "key eclipse_power 25", "tick").contains("Tsukikage: Nightmare Domain!"));
        assertTrue(h.run("info").contains("effect effect.grimal.tsukikage_domain"));
        String mobs = run(h, "tick 20", "entities 20");
        assertTrue(mobs.contains("z=-9.50] health 20.0 effects effect.minecraft.slowness effect.minecraft.weakness effect.minecraft.blindness"), mobs);
        // The cow line ends right after its health, so it got no new effects; the walled-off
        // zombie keeps full health and no effects.
        assertTrue(mobs.contains("z=10.50] health 2.0\n") && mobs.contains("z=0.50] health 20.0\n"), mobs);
        // Together with the 20 ticks before, 500 ticks pass before the domain fades and the 30 s
        // cooldown begins.
        assertTrue(run(h, "tick 480").contains("The Tsukikage domain has faded. Cooldown: 30s."));
        assertTrue(h.run("hud").contains("Cooldown: 29."));
        assertTrue(h.run("/grimal cooldown clear").contains("All ocular cooldowns cleared for Dev."));
        assertFalse(h.run("hud").contains("Cooldown: 29."));
        // Cleared while the domain is up, no cooldown is left on the server either.
        run(h, "key eclipse_power 25", "tick", "/grimal cooldown clear");
        assertTrue(run(h, "key eclipse_power", "tick").contains("Tsukikage: Cow was paralysed"));
    }

    @Test
    void kakuriyoJumpsSoftensTheFallAndMakesThePlayerIntangible() {
        Host h = wearing("{stage:4,active:1b,EclipsePower:\"kakuriyo\"}");
        // Sneaking with the key pressed while looking 60 degrees up makes the jump; without sneak
        // the key toggles intangibility.
        assertTrue(run(h, "look 0 -60", "sneak on", "key eclipse_power", "tick", "sneak off")
                .contains("Kakuriyo: dimensional jump through space (-200 mana)."));
        assertTrue(h.run("info").contains("at 0.50 -46.14 8.50"));
        // The softened landing costs nothing: health stays 20.
        assertTrue(run(h, "tick 60").contains("Spatial cushioning: fall damage reduced!"));
        assertTrue(h.run("info").contains("health 20.0/20.0"));
        assertTrue(run(h, "key eclipse_power", "tick").contains("Kakuriyo: intangibility on"));
        assertTrue(run(h, "tick 20", "hud").contains("Kakuriyo: intangible"));
        h.run("/summon minecraft:zombie 0.5 -60 9.5");
        int zombie = id(h, "Zombie", 4);
        // Neither the zombie's 5 damage nor a 10-block drop lands while intangible.
        run(h, "hurt 5 by " + zombie, "/tp @s ~ ~10 ~", "tick 40");
        assertTrue(h.run("info").contains("health 20.0/20.0"));
        assertTrue(run(h, "key eclipse_power", "tick").contains("Kakuriyo: intangibility off."));
        // Once intangibility is off, 5 damage takes health from 20 to 15.
        h.run("hurt 5");
        assertTrue(h.run("info").contains("health 15.0/20.0"));
        // Stone at height -56 two blocks ahead acts as a ceiling for the jump.
        run(h, "/setblock 0 -56 2 minecraft:stone", "/tp @s 0.5 -60 0.5", "sneak on", "key eclipse_power", "tick", "sneak off");
        // -57.80 plus a standing player's 1.8 height is -56.0, the underside of the stone.
        assertTrue(h.run("info").contains("at 0.50 -57.80 1.83"), "under a ceiling the head meets it");
    }

    @Test
    void kakuriyoCapturesIntoThePocketDimensionWhereTheScreenListsAndReleasesCaptives() {
        Host h = wearing("{stage:4,active:1b,EclipsePower:\"kakuriyo\"}");
        h.run("/summon minecraft:cow 0.5 -60 3.5");
        // Looking 15 degrees down takes in the cow three blocks ahead while the key is held for
        // 80.
        assertTrue(run(h, "look 0 15", "key eclipse_power 80", "tick").contains("Kakuriyo: Cow was swallowed into your pocket dimension!"));
        assertFalse(h.run("entities").contains("Cow"));
        // Holding the key while looking straight up enters the dimension itself, standing on stone
        // at y 66.
        assertTrue(run(h, "look 0 -90", "key eclipse_power 80", "tick").contains("Kakuriyo: you have entered your pocket dimension."));
        assertTrue(h.run("info").contains("at 0.50 67.00 0.50 in grimal:pocket_dimension"));
        assertTrue(h.run("block 0 66 0").contains("minecraft:stone"));
        assertTrue(h.run("entities 30").contains("Cow"));
        // Sneaking with a shorter key press opens the captive list instead of travelling.
        String screen = run(h, "sneak on", "key eclipse_power 20", "tick", "screen");
        assertTrue(screen.contains("PocketDimensionScreen") && screen.contains("Cow") && screen.contains("[cow] ❤ 10/10"), screen);
        // Widget 0 expels the first captive, leaving the stored list empty.
        assertTrue(run(h, "click 0").contains("Kakuriyo: Cow was expelled from the dimension."));
        assertTrue(h.run("info").contains("CaptiveEntities:[]"));
        assertTrue(run(h, "close", "sneak off", "key eclipse_power 80", "tick").contains("Kakuriyo: returning to the physical plane..."));
        // The return puts the player back in the overworld block they left from.
        assertTrue(h.run("info").contains("at 0.50 -60.00 0.50 in minecraft:overworld"));
    }

    @Test
    void theSpectralAvatarGivesItsArmourFor500Mana() {
        // The eye is worn inactive; the avatar still answers the key.
        Host h = wearing("{stage:4,active:0b,EclipsePower:\"avatar_espectral\"}");
        h.run("/grimal mana set 600");
        assertTrue(run(h, "key eclipse_power", "tick").contains("Spectral Blood Avatar: your armour of blood awakens!"));
        String info = h.run("info");
        // Resistance at level 3 with 399 ticks left; 600 less the 500 cost leaves the 100 reported
        // below.
        assertTrue(info.contains("effect.minecraft.resistance x 3, Duration: 399") && info.contains("effect.minecraft.absorption")
                && info.contains("effect.minecraft.strength"), info);
        assertTrue(run(h, "key eclipse_power", "tick").contains("Not enough mana! Requires 500, available: 100."));
    }

    @Test
    void ocularPassivesWithoutEpicFight() {
        Host h = wearing("{stage:3,active:1b}");
        run(h, "/summon minecraft:experience_orb ~ ~ ~ {Value:11}", "tick");
        // 11 points make level 1; with half again (17) level 2.
        assertTrue(h.run("info").contains("xp level 2"));
        // The zombie is one block ahead, close enough to strike at once.
        run(h, "/give @s minecraft:shield", "/summon minecraft:zombie 0.5 -60 1.5");
        // The zombie hits on the first tick (dodged for 400 mana), and again 20 ticks later, inside the parry window.
        assertTrue(run(h, "tick 1").contains("Conditioned reflex! Automatic dodge (-400 mana)."));
        // The first hit came on tick 1, so the next comes on tick 21. After 13 more ticks, tick
        // 14, holding the shield for 10 covers ticks 15 to 24.
        run(h, "tick 13");
        assertTrue(run(h, "use 10").contains("Perfect deflection! Blow repelled and attacker knocked back."));
        assertTrue(h.run("info").contains("health 20.0/20.0"));
        // Hits slow the target (60% a hit).
        Host s = wearing("{stage:2,active:1b}");
        s.run("/summon minecraft:cow 0.5 -60 2");
        int cow = id(s, "Cow", 4);
        boolean slowed = false;
        // Up to ten hits, 11 ticks apart; at 60% each, all ten miss with chance 0.4^10, about 1 in
        // 9500.
        for (int i = 0; i < 10 && !slowed; i++) slowed = run(s, "attack " + cow, "tick 11", "entities").contains("effect.minecraft.slowness");
        assertTrue(slowed);
    }

    @Test
    void ocularDodgeAndParryTheEpicFightWay() {
        // The extra Host argument switches on the Epic Fight path, so the dodge plays a roll
        // animation and spends stamina instead.
        Host h = wearing("{stage:3,active:1b}", "--epicfight");
        h.run("/summon minecraft:zombie 0.5 -60 1.5");
        String dodge = run(h, "tick 1");
        assertTrue(dodge.contains("[animation] Dev: biped_roll_backward") && dodge.contains("Automatic dodge (-400 mana)"), dodge);
        // 5 stamina for the roll; a stage-2 eye gives back 0.08 a tick.
        String info = h.run("info");
        assertTrue(info.contains("at 0.50 -60.00 0.50") && info.contains("epic fight stamina 10.08/15.0"), info);
        // Same timing as the plain test: the second zombie hit falls inside the 10-tick shield
        // use.
        run(h, "/give @s minecraft:shield", "tick 13");
        assertTrue(run(h, "use 10").contains("Perfect deflection!"));
        assertTrue(h.run("info").contains("health 20.0/20.0"));
    }

    @Test
    void blindnessRisesWithThePowersAndTheCommandAndHudShowIt() {
        Host h = wearing("{stage:4,active:1b,EclipsePower:\"avatar_espectral\"}");
        assertTrue(h.run("/grimal blindness").contains("Ocular blindness of Dev: 0/1000 (0%)"));
        // One avatar use adds 120 blindness, 12% of the 1000 limit.
        run(h, "key eclipse_power", "tick");
        assertTrue(h.run("/grimal blindness").contains("Ocular blindness of Dev: 120/1000 (12%)"));
        assertTrue(h.run("/grimal blindness set 500").contains("Ocular blindness of Dev set to 500."));
        String hud = h.run("hud");
        // At 500 the HUD draws a 30-high strip, and at 1000 it draws one 60 high.
        assertTrue(hud.contains("👁 500 / 1000") && hud.contains("fill 0,0 427,30 #64000000"), hud);
        h.run("/grimal blindness set 1000");
        assertTrue(h.run("hud").contains("fill 0,0 427,60 #c8000000"));
        h.run("/grimal blindness clear");
        // Cleared blindness leaves no fill at all.
        assertFalse(h.run("hud").contains("fill"));
    }
}
