// Stand-in for Minecraft 1.20.1: a plain replacement written from how the mod calls it.
package net.minecraft.world.entity.projectile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** An arrow: flies (gravity 0.05), hurts what it hits (speed x damage), sticks in blocks for a minute. */
public abstract class AbstractArrow extends Projectile {
    private double baseDamage = 2.0;
    private boolean inGround;
    private int life;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) {
        super(type, level);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (inGround) {
            if (!m_9236_().m_5776_() && ++life >= 1200) m_146870_();
            return;
        }
        HitResult hit = ProjectileUtil.m_278158_(this, this::m_5603_);
        if (hit.m_6662_() != HitResult.Type.MISS) m_6532_(hit);
        if (m_213877_() || inGround) return;
        Vec3 m = m_20184_();
        m_6034_(m_20185_() + m.f_82479_, m_20186_() + m.f_82480_, m_20189_() + m.f_82481_);
        // Minecraft slows an arrow in water by 0.6 instead of 0.99.
        m_20334_(m.f_82479_ * 0.99, m.f_82480_ * 0.99 - 0.05, m.f_82481_ * 0.99);
    }

    @Override
    protected void m_5790_(EntityHitResult result) {
        if (m_9236_().m_5776_()) return;
        // Minecraft adds a random bonus for critical arrows; not here.
        int damage = (int) Math.ceil(Math.max(m_20184_().m_82553_() * baseDamage, 0.0));
        if (result.m_82443_().m_6469_(m_269291_().m_269418_(this, m_19749_()), damage)) {
            m_146870_();
        } else {
            m_20256_(m_20184_().m_82490_(-0.1));
        }
    }

    @Override
    protected void m_8060_(BlockHitResult result) {
        inGround = true;
        m_146884_(result.m_82450_());
        m_20256_(Vec3.f_82478_);
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // The in-ground life is not saved, unlike Minecraft, so its minute restarts after loading.
        tag.m_128347_("damage", baseDamage);
        tag.m_128379_("inGround", inGround);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128425_("damage", 99)) baseDamage = tag.m_128459_("damage");
        inGround = tag.m_128471_("inGround");
    }
}
