// Stand-in for Forge: a plain replacement written from how the mod calls it.
package net.minecraftforge.client.event;

import net.minecraft.client.player.Input;

/** Posted each client tick after the player's movement input is read from the keys. */
public class MovementInputUpdateEvent extends net.minecraftforge.eventbus.api.Event {
    private final Input input;

    public MovementInputUpdateEvent(Input input) {
        this.input = input;
    }

    public Input getInput() { return input; }
}
