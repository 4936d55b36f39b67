// Stand-in for Minecraft 1.20.1: a plain replacement written from how the mod calls it.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** Only its swell direction (the mod calms creepers down with -1). */
public class Creeper extends Monster {
    private int swellDir;

    public Creeper(EntityType<? extends Creeper> type, Level level) {
        super(type, level);
    }

    public void m_32283_(int direction) {
        this.swellDir = direction;
    }
}
