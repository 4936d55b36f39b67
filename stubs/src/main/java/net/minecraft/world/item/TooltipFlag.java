// Stand-in for Minecraft 1.20.1: a plain replacement written from how the mod calls it.
package net.minecraft.world.item;

/** Whether tooltips show advanced details (only the normal flag here). */
public interface TooltipFlag {
    /**
     * The real flag also answers isAdvanced and isCreative; this one has no methods.
     */
    TooltipFlag f_256752_ = new TooltipFlag() {};
}
