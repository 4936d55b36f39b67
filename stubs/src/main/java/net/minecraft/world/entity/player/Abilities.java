// Stand-in for Minecraft 1.20.1: a plain replacement written from how the mod calls it.
package net.minecraft.world.entity.player;

/** What the player may do; instabuild is creative mode. */
public class Abilities {
    /**
     * Minecraft's Abilities also has flySpeed and walkSpeed; not here.
     */
    public boolean f_35934_;
    public boolean f_35935_;
    public boolean f_35936_;
    public boolean f_35937_;
    public boolean f_35938_ = true;
}
