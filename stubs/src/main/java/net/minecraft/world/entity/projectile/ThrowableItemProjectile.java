// Stand-in for Minecraft 1.20.1: a plain replacement written from how the mod calls it.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** A thrown projectile shown as an item (the mod only tests for it). */
public abstract class ThrowableItemProjectile extends ThrowableProjectile {
    /**
     * Minecraft's setItem and item data are absent.
     */
    public ThrowableItemProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
    }
}
