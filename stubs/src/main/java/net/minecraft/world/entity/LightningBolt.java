// Stand-in for Minecraft 1.20.1: a plain replacement written from how the mod calls it.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/** A bolt that strikes on its first tick (unless only visual) and is gone a few ticks later. */
public class LightningBolt extends Entity {
    private boolean visualOnly;

    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) {
        super(type, level);
    }

    /** setVisualOnly */
    public void m_20874_(boolean visualOnly) {
        this.visualOnly = visualOnly;
    }

    /** tick: the first tick hurts (5, lightning) and ignites the living entities within 3 blocks. */
    @Override
    public void m_8119_() {
        super.m_8119_();
        if (f_19797_ == 1 && !visualOnly && !m_9236_().m_5776_()) {
            AABB area = new AABB(m_20182_(), m_20182_()).m_82400_(3.0);
            // The game strikes every entity in range through thunderHit, with a Forge event, and
            // lights fire; this touches living entities only.
            for (LivingEntity living : m_9236_().m_6443_(LivingEntity.class, area, e -> e.m_20182_().m_82554_(m_20182_()) <= 3.0)) {
                living.m_20254_(8);
                living.m_6469_(m_269291_().m_269548_(), 5.0F);
            }
        }
        if (f_19797_ >= 3) m_146870_();
    }
}
