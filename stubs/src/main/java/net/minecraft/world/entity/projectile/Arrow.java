// Stand-in for Minecraft 1.20.1: a plain replacement written from how the mod calls it.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** minecraft:arrow */
public class Arrow extends AbstractArrow {
    /**
     * Lacks Minecraft's potion effects and color.
     */
    public Arrow(EntityType<? extends Arrow> type, Level level) {
        super(type, level);
    }
}
