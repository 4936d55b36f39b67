// Stand-in for Minecraft 1.20.1: a plain replacement written from how the mod calls it.
package net.minecraft.world.entity;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A living entity with a target and a melee attack (no goal system). */
public abstract class Mob extends LivingEntity {
    /**
     * Minecraft has more categories than these three, such as the water and ambient ones.
     */
    private static final EquipmentSlot[] HANDS = {EquipmentSlot.MAINHAND, EquipmentSlot.OFFHAND};
    private static final EquipmentSlot[] ARMOR = {EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST, EquipmentSlot.HEAD};

    @Nullable private LivingEntity target;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        m_8099_();
    }

    protected void m_8099_() {
    }

    public static AttributeSupplier.Builder m_21552_() {
        return LivingEntity.m_21183_().m_22268_(Attributes.f_22277_, 16.0);
    }

    @Nullable
    public LivingEntity m_5448_() {
        return target;
    }

    public void m_6710_(@Nullable LivingEntity target) {
        this.target = target;
    }

    /** Hits the target with a mob-attack source for the attack damage (+3 per strength level). */
    public boolean m_7327_(Entity target) {
        AttributeInstance attack = m_21051_(Attributes.f_22281_);
        float damage = attack == null ? 0.0F : (float) attack.m_22135_();
        MobEffectInstance strength = m_21124_(MobEffects.f_19600_);
        if (strength != null) damage += 3 * (strength.m_19564_() + 1);
        // Minecraft also adds enchantment damage, knockback and fire aspect to a melee hit; this
        // stub applies only the attribute and Strength.
        return target.m_6469_(m_269291_().m_269333_(this), damage);
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Only equipment is written here; Minecraft also saves drop chances, loot pickup,
        // persistence and leash data.
        tag.m_128365_("HandItems", save(HANDS));
        tag.m_128365_("ArmorItems", save(ARMOR));
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        load(HANDS, tag.m_128437_("HandItems", 10));
        load(ARMOR, tag.m_128437_("ArmorItems", 10));
    }

    private ListTag save(EquipmentSlot[] slots) {
        ListTag list = new ListTag();
        for (EquipmentSlot slot : slots) list.add(m_6844_(slot).m_41739_(new CompoundTag()));
        return list;
    }

    private void load(EquipmentSlot[] slots, ListTag list) {
        for (int i = 0; i < slots.length && i < list.size(); i++) m_8061_(slots[i], ItemStack.m_41712_(list.m_128728_(i)));
    }
}
