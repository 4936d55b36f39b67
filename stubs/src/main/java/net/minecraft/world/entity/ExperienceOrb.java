// Stand-in for Minecraft 1.20.1: a plain replacement written from how the mod calls it.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerXpEvent;

/** Experience lying in the world; a player touching it gets its value (PlayerXpEvent.PickupXp first). */
public class ExperienceOrb extends Entity {
    public int f_20770_;
    private int age;

    public ExperienceOrb(EntityType<? extends ExperienceOrb> type, Level level) {
        super(type, level);
    }

    public int m_20801_() {
        return f_20770_;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        m_20256_(m_20184_().m_82520_(0.0, -0.03, 0.0));
        m_6478_(MoverType.SELF, m_20184_());
        float friction = m_20096_() ? 0.6F * 0.98F : 0.98F;
        Vec3 m = m_20184_();
        m_20334_(m.f_82479_ * friction, m.f_82480_ * 0.98, m.f_82481_ * friction);
        if (!m_9236_().m_5776_() && ++age >= 6000) m_146870_();
    }

    @Override
    public void m_6123_(Player player) {
        if (m_9236_().m_5776_() || m_213877_()) return;
        if (MinecraftForge.EVENT_BUS.post(new PlayerXpEvent.PickupXp(player, this))) return;
        // The game waits out the player's pickup delay, repairs Mending gear and counts merged
        // orbs; here the full value goes over at once.
        player.m_6756_(f_20770_);
        m_146870_();
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128405_("Age", age);
        tag.m_128405_("Value", f_20770_);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        age = tag.m_128451_("Age");
        f_20770_ = tag.m_128451_("Value");
    }
}
