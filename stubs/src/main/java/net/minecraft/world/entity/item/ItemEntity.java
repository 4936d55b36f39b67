// Stand-in for Minecraft 1.20.1: a plain replacement written from how the mod calls it.
package net.minecraft.world.entity.item;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** An item stack lying in the world: falls, slides, is picked up by a player touching it, despawns after 5 minutes. */
public class ItemEntity extends Entity {
    private ItemStack item = ItemStack.f_41583_;
    private int age;
    private int pickupDelay;
    @Nullable private UUID thrower;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.f_20461_, level);
        m_6034_(x, y, z);
        m_146922_(f_19796_.m_188501_() * 360.0F);
        m_20334_(f_19796_.m_188500_() * 0.2 - 0.1, 0.2, f_19796_.m_188500_() * 0.2 - 0.1);
        m_32045_(stack);
    }

    public ItemStack m_32055_() {
        return item;
    }

    public void m_32045_(ItemStack stack) {
        this.item = stack;
    }

    public void m_32010_(int ticks) {
        this.pickupDelay = ticks;
    }

    public void m_32052_(@Nullable UUID thrower) {
        this.thrower = thrower;
    }

    @Override
    public void m_8119_() {
        if (item.m_41619_()) {
            m_146870_();
            return;
        }
        super.m_8119_();
        if (pickupDelay > 0 && pickupDelay != 32767) pickupDelay--;
        m_20256_(m_20184_().m_82520_(0.0, -0.04, 0.0));
        m_6478_(MoverType.SELF, m_20184_());
        // Ground friction is fixed at 0.6 times 0.98 here; Minecraft reads the friction of the
        // block below, so ice slides further.
        float friction = m_20096_() ? 0.6F * 0.98F : 0.98F;
        Vec3 m = m_20184_();
        m_20334_(m.f_82479_ * friction, m.f_82480_ * 0.98, m.f_82481_ * friction);
        if (!m_9236_().m_5776_() && ++age >= 6000) m_146870_();
    }

    @Override
    public void m_6123_(Player player) {
        if (m_9236_().m_5776_() || pickupDelay > 0 || item.m_41619_()) return;
        // Minecraft also refuses any player other than the item's owner when one is set; this stub
        // has no owner, so any player may take it.
        if (player.m_150109_().m_36054_(item) && item.m_41619_()) m_146870_();
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        // No Health or Owner tags are written, unlike Minecraft.
        tag.m_128405_("Age", age);
        tag.m_128405_("PickupDelay", pickupDelay);
        if (thrower != null) tag.m_128362_("Thrower", thrower);
        if (!item.m_41619_()) tag.m_128365_("Item", item.m_41739_(new CompoundTag()));
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        age = tag.m_128451_("Age");
        pickupDelay = tag.m_128451_("PickupDelay");
        thrower = tag.m_128403_("Thrower") ? tag.m_128342_("Thrower") : null;
        m_32045_(ItemStack.m_41712_(tag.m_128469_("Item")));
    }
}
