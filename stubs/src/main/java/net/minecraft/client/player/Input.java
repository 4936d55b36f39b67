// Stand-in for Minecraft 1.20.1: a plain replacement written from how the mod calls it.
package net.minecraft.client.player;

/** The local player's movement input for this tick (set by the client from the movement keys). */
public class Input {
    public float f_108566_;
    public float f_108567_;
}
