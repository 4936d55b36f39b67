// Stand-in for Minecraft 1.20.1: a plain replacement written from how the mod calls it.
package net.minecraft.world.entity.monster;

import java.util.Comparator;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * minecraft:zombie: targets the nearest survival player within its follow range, walks straight to
 * its target and hits it when close (once a second).
 */
public class Zombie extends Monster {
    private int attackCooldown;

    public Zombie(EntityType<? extends Zombie> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder m_34328_() {
        // Minecraft also gives zombies a reinforcement-spawn chance attribute, which this stub
        // does not define.
        return Monster.m_33035_().m_22268_(Attributes.f_22277_, 35.0).m_22268_(Attributes.f_22279_, 0.23)
                .m_22268_(Attributes.f_22281_, 3.0).m_22268_(Attributes.f_22284_, 2.0);
    }

    @Override
    protected void m_6140_() {
        if (attackCooldown > 0) attackCooldown--;
        double range = m_21133_(Attributes.f_22277_);
        LivingEntity target = m_5448_();
        if (target == null || !target.m_6084_() || target instanceof Player p && (p.m_7500_() || p.m_5833_())
                || target.m_9236_() != m_9236_() || m_20280_(target) > range * range) {
            // Picks the nearest player with no line-of-sight check; Minecraft's targeting also
            // needs sight and includes villagers and iron golems.
            target = m_9236_().m_6443_(Player.class, m_20191_().m_82400_(range),
                            p -> p.m_6084_() && !p.m_7500_() && !p.m_5833_())
                    .stream().min(Comparator.comparingDouble(this::m_20280_)).orElse(null);
            m_6710_(target);
        }
        if (target == null) {
            f_20902_ = 0.0F;
            return;
        }
        double dx = target.m_20185_() - m_20185_();
        double dz = target.m_20189_() - m_20189_();
        m_146922_((float) (Math.atan2(dz, dx) * (180.0 / Math.PI)) - 90.0F);
        double reach = m_20205_() * 2.0F * m_20205_() * 2.0F + target.m_20205_();
        if (m_20280_(target) <= reach) {
            f_20902_ = 0.0F;
            if (attackCooldown <= 0) {
                attackCooldown = 20;
                m_7327_(target);
            }
        } else {
            f_20902_ = 1.0F;
        }
    }
}
