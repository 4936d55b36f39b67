/*
 * Starts a host with the mods loaded, checks that help lists the mana command, then gives the
 * player a fireball scroll and checks info reports it held.
 */
package com.example.magicmod;

import static org.junit.jupiter.api.Assertions.assertTrue;

import host.Host;
import org.junit.jupiter.api.Test;

/** The host loads the mod and the player's first lines answer. */
class StartTest {
    @Test
    void helpAnswersAndAGivenScrollIsHeld() {
        Host host = Host.start();
        assertTrue(host.run("/grimal help").contains("/grimal mana - shows your current mana."));
        host.run("/give @s grimal:fireball_scroll");
        assertTrue(host.run("info").contains("held 1 fireball_scroll"));
    }
}
