// Stand-in for Minecraft 1.20.1: a plain replacement written from how the mod calls it.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.event.entity.living.ShieldBlockEvent;

/**
 * Health and attributes, the damage pipeline with its Forge events, effects, equipment, item use,
 * and plain gravity/drag/friction movement.
 */
public abstract class LivingEntity extends Entity {
    private final AttributeMap attributes;
    private float health;
    private float absorption;
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);

    private boolean usingItem;
    private ItemStack useItem = ItemStack.f_41583_;
    private int useItemRemaining;
    private InteractionHand usedHand = InteractionHand.MAIN_HAND;

    public int f_20916_;
    public int f_20919_;
    protected boolean f_20890_;
    protected float f_20898_;
    @Nullable private Player lastHurtByPlayer;
    public float f_20900_;
    public float f_20901_;
    public float f_20902_;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = new AttributeMap(DefaultAttributes.m_22297_(type));
        this.health = m_21233_();
    }

    public static AttributeSupplier.Builder m_21183_() {
        return AttributeSupplier.m_22246_().m_22266_(Attributes.f_22276_).m_22266_(Attributes.f_22278_)
                .m_22266_(Attributes.f_22279_).m_22266_(Attributes.f_22284_);
    }

    // ---- attributes and health -------------------------------------------------------------

    @Nullable
    public AttributeInstance m_21051_(Attribute attribute) {
        return attributes.m_22146_(attribute);
    }

    public double m_21133_(Attribute attribute) {
        return attributes.m_22181_(attribute);
    }

    public float m_21223_() {
        return health;
    }

    public void m_21153_(float health) {
        this.health = Math.max(0.0F, Math.min(m_21233_(), health));
    }

    public final float m_21233_() {
        return (float) m_21133_(Attributes.f_22276_);
    }

    public void m_5634_(float amount) {
        // No LivingHealEvent is posted here. In Forge, its listeners can change or cancel the
        // heal.
        if (health > 0.0F) m_21153_(health + amount);
    }

    public boolean m_21224_() {
        return health <= 0.0F;
    }

    @Override
    public boolean m_6084_() {
        return !m_213877_() && health > 0.0F;
    }

    public void m_7911_(float amount) {
        absorption = Math.max(0.0F, amount);
    }

    @Override
    public boolean m_6087_() {
        return !m_213877_();
    }

    /** hasLineOfSight: no block collision box between the two entities' eyes, within 128 blocks of one level. */
    public boolean m_142582_(Entity entity) {
        if (entity.m_9236_() != m_9236_() || entity.m_146892_().m_82554_(m_146892_()) > 128.0) return false;
        return m_9236_().m_45547_(new ClipContext(m_146892_(), entity.m_146892_(), ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, this)).m_6662_() == HitResult.Type.MISS;
    }

    // ---- damage ---------------------------------------------------------------------------

    /**
     * LivingAttackEvent, invulnerability frames, shield (ShieldBlockEvent), then actuallyHurt
     * (LivingHurtEvent, resistance, absorption, LivingDamageEvent, health), knockback and death.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) return false;
        // Fire Resistance never cancels fire damage here, unlike the game's hurt.
        if (m_6673_(source) || m_9236_().m_5776_() || m_21224_()) return false;
        boolean fresh = f_19802_ <= 10 || source.m_269533_(DamageTypeTags.f_268738_);
        if (!fresh && amount <= f_20898_) return false;

        boolean blocked = false;
        if (amount > 0.0F && isDamageSourceBlocked(source)) {
            ShieldBlockEvent event = new ShieldBlockEvent(this, source, amount);
            if (!MinecraftForge.EVENT_BUS.post(event)) {
                if (event.shieldTakesDamage() && event.getBlockedDamage() >= 3.0F) {
                    useItem.m_41622_(1 + (int) Math.floor(event.getBlockedDamage()), this, e -> e.m_21190_(usedHand));
                }
                amount -= event.getBlockedDamage();
                blocked = amount <= 0.0F;
            }
        }

        if (!blocked) {
            if (fresh) {
                f_20898_ = amount;
                f_19802_ = 20;
                m_6475_(source, amount);
                f_20916_ = 10;
            } else {
                m_6475_(source, amount - f_20898_);
                f_20898_ = amount;
            }
        }

        Entity attacker = source.m_7639_();
        if (attacker instanceof Player player) m_6598_(player);
        if (fresh && !blocked) {
            m_5834_();
            if (attacker != null && !source.m_269533_(DamageTypeTags.f_268415_)) {
                double dx = attacker.m_20185_() - m_20185_();
                double dz = attacker.m_20189_() - m_20189_();
                while (dx * dx + dz * dz < 1.0E-4) {
                    dx = (f_19796_.m_188500_() - f_19796_.m_188500_()) * 0.01;
                    dz = (f_19796_.m_188500_() - f_19796_.m_188500_()) * 0.01;
                }
                m_147240_(0.4, dx, dz);
            }
        }
        if (m_21224_()) m_6667_(source);
        return !blocked;
    }

    /** Blocking with a shield against an entity's hit coming from in front. */
    private boolean isDamageSourceBlocked(DamageSource source) {
        Entity direct = source.m_7640_();
        if (direct == null || !m_21254_()) return false;
        Vec3 toward = direct.m_20182_().m_82546_(m_20182_());
        Vec3 flat = new Vec3(toward.f_82479_, 0.0, toward.f_82481_);
        if (flat.m_82556_() < 1.0E-7) return true;
        return flat.m_82541_().m_82526_(m_20252_(1.0F)) > 0.0;
    }

    protected void m_6475_(DamageSource source, float amount) {
        if (m_6673_(source)) return;
        LivingHurtEvent hurt = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(hurt)) return;
        amount = hurt.getAmount();
        if (amount <= 0.0F) return;
        // Armor and protection enchantments never lower the amount here, unlike the game; only
        // Resistance and absorption do (Resistance II turns 10 into 10 * 15 / 25 = 6).
        MobEffectInstance resistance = m_21124_(MobEffects.f_19606_);
        if (resistance != null && !source.m_269533_(DamageTypeTags.f_268738_)) {
            amount = Math.max(amount * (25 - (resistance.m_19564_() + 1) * 5) / 25.0F, 0.0F);
        }
        float afterAbsorption = Math.max(amount - absorption, 0.0F);
        m_7911_(absorption - (amount - afterAbsorption));
        LivingDamageEvent damage = new LivingDamageEvent(this, source, afterAbsorption);
        if (MinecraftForge.EVENT_BUS.post(damage)) return;
        if (damage.getAmount() != 0.0F) m_21153_(health - damage.getAmount());
    }

    /**
     * No LivingKnockBackEvent is posted here, so listeners cannot change or cancel knockback as
     * they can in Forge.
     */
    public void m_147240_(double strength, double x, double z) {
        strength *= 1.0 - m_21133_(Attributes.f_22278_);
        if (strength <= 0.0) return;
        f_19812_ = true;
        Vec3 m = m_20184_();
        Vec3 push = new Vec3(x, 0.0, z).m_82541_().m_82490_(strength);
        m_20334_(m.f_82479_ / 2.0 - push.f_82479_,
                m_20096_() ? Math.min(0.4, m.f_82480_ / 2.0 + strength) : m.f_82480_,
                m.f_82481_ / 2.0 - push.f_82481_);
    }

    @Override
    public boolean m_142535_(float distance, float multiplier, DamageSource source) {
        LivingFallEvent event = new LivingFallEvent(this, distance, multiplier);
        if (MinecraftForge.EVENT_BUS.post(event)) return false;
        int damage = m_5639_(event.getDistance(), event.getDamageMultiplier());
        if (damage <= 0) return false;
        m_6469_(source, damage);
        return true;
    }

    protected int m_5639_(float distance, float multiplier) {
        // The game also subtracts the Jump Boost level plus one from the distance; this does not,
        // so a 5-block fall at multiplier 1 always deals ceil(2) = 2.
        return (int) Math.ceil((distance - 3.0F) * multiplier);
    }

    public void m_6667_(DamageSource source) {
        // No LivingDeathEvent is posted here. In Forge, canceling it stops the death.
        if (m_213877_() || f_20890_) return;
        f_20890_ = true;
        if (!m_9236_().m_5776_()) m_6668_(source);
    }

    /** Drops on death: only through the hooks below, which do nothing unless a subclass overrides them. */
    protected void m_6668_(DamageSource source) {
        // Looting is always 0, and no loot table, experience or LivingDropsEvent follows, unlike
        // the game.
        m_7472_(source, 0, lastHurtByPlayer != null);
        m_5907_();
    }

    protected void m_7472_(DamageSource source, int looting, boolean hitByPlayer) {
    }

    protected void m_5907_() {
    }

    /** Counts the ticks after death; the body is removed after 20. */
    protected void m_6153_() {
        f_20919_++;
        if (f_20919_ >= 20 && !m_9236_().m_5776_() && !m_213877_()) m_142687_(RemovalReason.KILLED);
    }

    @Override
    public void m_6074_() {
        m_6469_(m_269291_().m_269341_(), Float.MAX_VALUE);
    }

    /** setLastHurtByMob: no mob AI here looks at it. */
    public void m_6703_(@Nullable LivingEntity mob) {
    }

    public void m_6598_(@Nullable Player player) {
        this.lastHurtByPlayer = player;
    }

    // ---- effects --------------------------------------------------------------------------

    public boolean m_7292_(MobEffectInstance instance) {
        // No MobEffectEvent.Applicable or Added is posted, and effect attribute modifiers are
        // never applied, unlike the game.
        MobEffectInstance old = activeEffects.get(instance.m_19544_());
        if (old == null) {
            activeEffects.put(instance.m_19544_(), instance);
            if (instance.m_19544_() == MobEffects.f_19617_) m_7911_(Math.max(absorption, 4 * (instance.m_19564_() + 1)));
            return true;
        }
        int oldAmplifier = old.m_19564_();
        if (!old.m_19558_(instance)) return false;
        if (old.m_19544_() == MobEffects.f_19617_ && old.m_19564_() != oldAmplifier) {
            m_7911_(Math.max(absorption, 4 * (old.m_19564_() + 1)));
        }
        return true;
    }

    public boolean m_21023_(MobEffect effect) {
        return activeEffects.containsKey(effect);
    }

    @Nullable
    public MobEffectInstance m_21124_(MobEffect effect) {
        return activeEffects.get(effect);
    }

    public Collection<MobEffectInstance> m_21220_() {
        return activeEffects.values();
    }

    /** Posts MobEffectEvent.Remove (cancelable), then removes the effect. */
    public boolean m_21195_(MobEffect effect) {
        if (MinecraftForge.EVENT_BUS.post(new MobEffectEvent.Remove(this, effect))) return false;
        MobEffectInstance removed = activeEffects.remove(effect);
        if (removed == null) return false;
        onEffectRemoved(removed);
        return true;
    }

    /** Removes every effect (each through removeEffect); true if any went. */
    public boolean m_21219_() {
        boolean any = false;
        for (MobEffect effect : new ArrayList<>(activeEffects.keySet())) any |= m_21195_(effect);
        return any;
    }

    private void onEffectRemoved(MobEffectInstance instance) {
        if (instance.m_19544_() == MobEffects.f_19617_) m_7911_(absorption - 4 * (instance.m_19564_() + 1));
    }

    /** Ticks every effect; on the server one that runs out posts MobEffectEvent.Expired and is removed. */
    private void tickEffects() {
        for (MobEffectInstance instance : new ArrayList<>(activeEffects.values())) {
            if (activeEffects.get(instance.m_19544_()) != instance) continue;
            if (!instance.m_19552_(this, () -> {}) && !m_9236_().m_5776_()) {
                MinecraftForge.EVENT_BUS.post(new MobEffectEvent.Expired(this, instance));
                if (activeEffects.remove(instance.m_19544_(), instance)) onEffectRemoved(instance);
            }
        }
    }

    // ---- equipment ------------------------------------------------------------------------

    public ItemStack m_6844_(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.f_41583_);
    }

    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    public ItemStack m_21120_(InteractionHand hand) {
        return m_6844_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void m_21008_(InteractionHand hand, ItemStack stack) {
        m_8061_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public ItemStack m_21205_() {
        return m_6844_(EquipmentSlot.MAINHAND);
    }

    public ItemStack m_21206_() {
        return m_6844_(EquipmentSlot.OFFHAND);
    }

    /**
     * Empty here; the game broadcasts an entity event so clients show the item breaking.
     */
    public void m_21190_(InteractionHand hand) {
    }

    // ---- item use -------------------------------------------------------------------------

    public void m_6672_(InteractionHand hand) {
        // No LivingEntityUseItemEvent (Start, Tick, Stop or Finish) is posted anywhere in this
        // item use, unlike Forge, so the duration is always the item's own.
        ItemStack stack = m_21120_(hand);
        if (stack.m_41619_() || usingItem) return;
        usingItem = true;
        useItem = stack;
        useItemRemaining = stack.m_41779_();
        usedHand = hand;
    }

    public boolean m_6117_() {
        return usingItem;
    }

    public ItemStack m_21211_() {
        return useItem;
    }

    public int m_21212_() {
        return useItemRemaining;
    }

    public int m_21252_() {
        return usingItem ? useItem.m_41779_() - useItemRemaining : 0;
    }

    public boolean m_21254_() {
        return usingItem && useItem.m_41780_() == UseAnim.BLOCK && useItem.m_41779_() - useItemRemaining >= 5;
    }

    /** Release (the use button let go): Item.releaseUsing with the remaining ticks, then stop. */
    public void m_21253_() {
        if (usingItem && !useItem.m_41619_()) useItem.m_41674_(m_9236_(), this, useItemRemaining);
        m_5810_();
    }

    public void m_5810_() {
        usingItem = false;
        useItem = ItemStack.f_41583_;
        useItemRemaining = 0;
    }

    protected void m_8095_() {
        if (!usingItem || useItem.m_41619_()) return;
        ItemStack used = useItem;
        ItemStack result = used.m_41671_(m_9236_(), this);
        if (result != used) m_21008_(usedHand, result);
        m_5810_();
    }

    /** Each tick of use: follows the hand stack while it is the same item, Item.onUseTick, count down, finish at 0. */
    private void tickUsingItem() {
        if (!usingItem) return;
        ItemStack hand = m_21120_(usedHand);
        if (hand != useItem && !ItemStack.m_41656_(hand, useItem)) {
            m_5810_();
            return;
        }
        useItem = hand;
        if (useItemRemaining > 0) useItem.m_41731_(m_9236_(), this, useItemRemaining);
        if (usingItem && --useItemRemaining == 0) m_8095_();
    }

    /** For the client copy: take over another entity's health, effects and item-use state. */
    protected void syncLiving(LivingEntity from) {
        health = from.health;
        absorption = from.absorption;
        f_20890_ = from.f_20890_;
        f_20919_ = from.f_20919_;
        f_20916_ = from.f_20916_;
        activeEffects.clear();
        from.activeEffects.forEach((effect, instance) -> activeEffects.put(effect, new MobEffectInstance(instance)));
        if (from.usingItem) {
            if (!usingItem || usedHand != from.usedHand) {
                usingItem = true;
                usedHand = from.usedHand;
                useItem = m_21120_(usedHand);
            }
            useItemRemaining = from.useItemRemaining;
        } else if (usingItem) {
            m_5810_();
        }
    }

    // ---- ticking and movement -------------------------------------------------------------

    /** Forge LivingTickEvent first (cancel skips the tick), then the entity tick, item use and aiStep. */
    @Override
    public void m_8119_() {
        if (MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this))) return;
        super.m_8119_();
        tickUsingItem();
        m_8107_();
    }

    @Override
    public void m_6075_() {
        super.m_6075_();
        if (f_20916_ > 0) f_20916_--;
        if (f_19802_ > 0) f_19802_--;
        if (m_21224_()) m_6153_();
        tickEffects();
    }

    /** Server-side AI (mobs), then movement. */
    public void m_8107_() {
        if (m_21224_()) {
            f_20900_ = 0.0F;
            f_20902_ = 0.0F;
        } else if (!m_9236_().m_5776_()) {
            m_6140_();
        }
        if (!m_9236_().m_5776_() && m_146888_() > 0) m_146917_(Math.max(0, m_146888_() - 2));
        m_7023_(new Vec3(f_20900_, f_20901_, f_20902_));
    }

    protected void m_6140_() {
    }

    /** Walk input, move, then gravity (or levitation), drag and ground friction. */
    public void m_7023_(Vec3 input) {
        // Block friction is always 0.6 on the ground, so ice is not slippery here. Water, lava,
        // elytra flight and Slow Falling are not handled either, unlike the game's travel.
        float blockFriction = m_20096_() ? 0.6F : 1.0F;
        float friction = blockFriction * 0.91F;
        float accel = m_20096_() ? m_6113_() * (0.21600002F / (blockFriction * blockFriction * blockFriction)) : 0.02F;
        m_19920_(accel, input);
        m_6478_(MoverType.SELF, m_20184_());
        Vec3 m = m_20184_();
        double my = m.f_82480_;
        MobEffectInstance levitation = m_21124_(MobEffects.f_19620_);
        if (levitation != null) {
            my += (0.05 * (levitation.m_19564_() + 1) - my) * 0.2;
        } else {
            my -= 0.08;
        }
        m_20334_(m.f_82479_ * friction, my * 0.98, m.f_82481_ * friction);
    }

    public void m_19920_(float amount, Vec3 input) {
        double len = input.m_82556_();
        if (len < 1.0E-7) return;
        Vec3 v = (len > 1.0 ? input.m_82541_() : input).m_82490_(amount);
        double sin = Math.sin(m_146908_() * (Math.PI / 180.0));
        double cos = Math.cos(m_146908_() * (Math.PI / 180.0));
        m_20256_(m_20184_().m_82520_(v.f_82479_ * cos - v.f_82481_ * sin, v.f_82480_, v.f_82481_ * cos + v.f_82479_ * sin));
    }

    /** Movement speed attribute with speed (+20%/level) and slowness (-15%/level). */
    public float m_6113_() {
        double speed = m_21133_(Attributes.f_22279_);
        MobEffectInstance fast = m_21124_(MobEffects.f_19596_);
        MobEffectInstance slow = m_21124_(MobEffects.f_19597_);
        double factor = 1.0 + (fast != null ? 0.2 * (fast.m_19564_() + 1) : 0.0) - (slow != null ? 0.15 * (slow.m_19564_() + 1) : 0.0);
        return (float) Math.max(0.0, speed * factor);
    }

    // ---- NBT ------------------------------------------------------------------------------

    @Override
    protected void m_7380_(CompoundTag tag) {
        // Attributes are not saved, unlike the game, so on reload they come back from the type's
        // defaults.
        tag.m_128350_("Health", health);
        tag.m_128350_("AbsorptionAmount", absorption);
        tag.m_128405_("DeathTime", f_20919_);
        if (!activeEffects.isEmpty()) {
            ListTag effects = new ListTag();
            for (MobEffectInstance instance : activeEffects.values()) effects.add(instance.m_19555_(new CompoundTag()));
            tag.m_128365_("ActiveEffects", effects);
        }
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        if (tag.m_128425_("Health", 99)) health = tag.m_128457_("Health");
        absorption = tag.m_128457_("AbsorptionAmount");
        f_20919_ = tag.m_128451_("DeathTime");
        activeEffects.clear();
        ListTag effects = tag.m_128437_("ActiveEffects", 10);
        for (int i = 0; i < effects.size(); i++) {
            MobEffectInstance instance = MobEffectInstance.m_19560_(effects.m_128728_(i));
            if (instance != null) activeEffects.put(instance.m_19544_(), instance);
        }
    }
}
