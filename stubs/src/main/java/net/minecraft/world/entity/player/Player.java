// Stand-in for Minecraft 1.20.1: a plain replacement written from how the mod calls it.
package net.minecraft.world.entity.player;

import javax.annotation.Nullable;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.scores.Scoreboard;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

/** A player: inventory, abilities, experience, food, profile, menus, messages and melee attack. */
public abstract class Player extends LivingEntity {
    /** Where displayClientMessage/sendSystemMessage go; the host sets it (and prints what reaches its player). */
    public static MessageSink messageSink = (player, message, actionBar) -> {};

    public interface MessageSink {
        void accept(Player player, Component message, boolean actionBar);
    }

    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    protected FoodData f_36097_ = new FoodData();
    private final GameProfile gameProfile;
    public final InventoryMenu f_36095_;
    public AbstractContainerMenu f_36096_;
    public int f_36078_;
    public int f_36079_;
    public float f_36080_;

    public Player(Level level, BlockPos pos, float yRot, GameProfile profile) {
        super(EntityType.f_20532_, level);
        this.gameProfile = profile;
        // Minecraft takes the UUID from UUIDUtil.getOrCreatePlayerUUID, which falls back to a
        // name-based offline UUID when the profile has none; here a null id is used as it is.
        m_20084_(profile.getId());
        m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, yRot, 0.0F);
        this.f_36095_ = new InventoryMenu(inventory, level != null && !level.m_5776_(), this);
        this.f_36096_ = f_36095_;
    }

    public static AttributeSupplier.Builder m_36340_() {
        // Minecraft's builder also adds attack speed and luck.
        return LivingEntity.m_21183_().m_22268_(Attributes.f_22281_, 1.0).m_22268_(Attributes.f_22279_, 0.1);
    }

    public Inventory m_150109_() {
        return inventory;
    }

    public Abilities m_150110_() {
        return abilities;
    }

    public FoodData m_36324_() {
        return f_36097_;
    }

    public GameProfile m_36316_() {
        return gameProfile;
    }

    public Scoreboard m_36329_() {
        MinecraftServer server = m_20194_();
        // Minecraft reads the level's scoreboard; with no server this gives a new empty Scoreboard
        // on every call, so nothing set on it stays.
        return server != null ? server.m_129896_() : new Scoreboard();
    }

    @Override
    public Component m_7755_() {
        return Component.m_237113_(gameProfile.getName());
    }

    @Override
    public String m_6302_() {
        return gameProfile.getName();
    }

    public boolean m_7500_() {
        return abilities.f_35937_;
    }

    @Override
    public float m_20192_() {
        // Minecraft also gives 0.4 while swimming, gliding or spinning; here only crouching
        // changes it.
        return m_6047_() ? 1.27F : 1.62F;
    }

    @Override
    public boolean m_6673_(DamageSource source) {
        // Minecraft also answers true here for drowning, fall, fire and freezing damage turned off
        // by game rules, which are not read here.
        return super.m_6673_(source) || abilities.f_35934_ && !source.m_269533_(DamageTypeTags.f_268738_);
    }

    @Override
    public boolean m_142535_(float distance, float multiplier, DamageSource source) {
        return !abilities.f_35936_ && super.m_142535_(distance, multiplier, source);
    }

    // ---- messages ---------------------------------------------------------------------------

    /** Chat (false) or the action bar (true). */
    public void m_5661_(Component message, boolean actionBar) {
        // Minecraft's Player leaves this empty and only its server and client subclasses deliver;
        // here every player goes to messageSink.
        messageSink.accept(this, message, actionBar);
    }

    @Override
    public void m_213846_(Component message) {
        messageSink.accept(this, message, false);
    }

    public void m_6330_(SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    // ---- experience -------------------------------------------------------------------------

    public void m_6756_(int points) {
        // Minecraft first posts Forge's PlayerXpEvent.XpChange and adds the points to the score;
        // neither happens here.
        f_36080_ += (float) points / m_36323_();
        f_36079_ = Math.max(0, Math.min(f_36079_ + points, Integer.MAX_VALUE));
        while (f_36080_ < 0.0F) {
            float f = f_36080_ * m_36323_();
            if (f_36078_ > 0) {
                m_6749_(-1);
                f_36080_ = 1.0F + f / m_36323_();
            } else {
                m_6749_(-1);
                f_36080_ = 0.0F;
            }
        }
        while (f_36080_ >= 1.0F) {
            f_36080_ = (f_36080_ - 1.0F) * m_36323_();
            m_6749_(1);
            f_36080_ /= m_36323_();
        }
    }

    public void m_6749_(int levels) {
        f_36078_ += levels;
        if (f_36078_ < 0) {
            f_36078_ = 0;
            f_36080_ = 0.0F;
            f_36079_ = 0;
        }
    }

    public int m_36323_() {
        if (f_36078_ >= 30) return 112 + (f_36078_ - 30) * 9;
        return f_36078_ >= 15 ? 37 + (f_36078_ - 15) * 5 : 7 + f_36078_ * 2;
    }

    // ---- items ------------------------------------------------------------------------------

    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.m_36056_();
            case OFFHAND -> inventory.f_35976_.get(0);
            case FEET -> inventory.f_35975_.get(0);
            case LEGS -> inventory.f_35975_.get(1);
            case CHEST -> inventory.f_35975_.get(2);
            case HEAD -> inventory.f_35975_.get(3);
        };
    }

    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.m_6836_(inventory.f_35977_, stack);
            case OFFHAND -> inventory.f_35976_.set(0, stack);
            case FEET -> inventory.f_35975_.set(0, stack);
            case LEGS -> inventory.f_35975_.set(1, stack);
            case CHEST -> inventory.f_35975_.set(2, stack);
            case HEAD -> inventory.f_35975_.set(3, stack);
        }
    }

    public boolean m_36356_(ItemStack stack) {
        return inventory.m_36054_(stack);
    }

    @Nullable
    public ItemEntity m_36176_(ItemStack stack, boolean includeThrowerName) {
        return m_7197_(stack, false, includeThrowerName);
    }

    /** Throws the stack from the eyes along the look (or around, on death); only the server adds it to the level. */
    @Nullable
    public ItemEntity m_7197_(ItemStack stack, boolean dropAround, boolean includeThrowerName) {
        if (stack.m_41619_()) return null;
        ItemEntity item = new ItemEntity(m_9236_(), m_20185_(), m_20188_() - 0.3, m_20189_(), stack);
        item.m_32010_(40);
        if (includeThrowerName) item.m_32052_(m_20148_());
        if (dropAround) {
            double speed = f_19796_.m_188501_() * 0.5;
            double angle = f_19796_.m_188501_() * Math.PI * 2.0;
            item.m_20334_(-Math.sin(angle) * speed, 0.2, Math.cos(angle) * speed);
        } else {
            item.m_20256_(m_20154_().m_82490_(0.3).m_82520_(0.0, 0.1, 0.0));
        }
        // Minecraft's Player only builds the entity and ServerPlayer adds it; here the base class
        // adds it on the server.
        if (!m_9236_().m_5776_()) m_9236_().m_7967_(item);
        return item;
    }

    public void m_6915_() {
        if (f_36096_ != f_36095_) f_36096_.m_6877_(this);
        f_36096_ = f_36095_;
    }

    // ---- attack -----------------------------------------------------------------------------

    /** Melee: attack damage (1 + 3 per strength level), player-attack source, knockback when sprinting, Item.hurtEnemy. */
    public void m_5706_(Entity target) {
        if (!target.m_6097_() || target == this) return;
        // Minecraft's attack also scales by attack cooldown and adds crits, sweeps, enchantment
        // damage, fire aspect and exhaustion; none happen here.
        float damage = (float) m_21133_(Attributes.f_22281_);
        MobEffectInstance strength = m_21124_(MobEffects.f_19600_);
        if (strength != null) damage += 3 * (strength.m_19564_() + 1);
        if (damage <= 0.0F) return;
        if (!target.m_6469_(m_269291_().m_269075_(this), damage)) return;
        if (m_20142_() && target instanceof LivingEntity living) {
            living.m_147240_(0.5, Math.sin(m_146908_() * (Math.PI / 180.0)), -Math.cos(m_146908_() * (Math.PI / 180.0)));
            m_20256_(m_20184_().m_82542_(0.6, 1.0, 0.6));
            m_6858_(false);
        }
        if (target instanceof LivingEntity living) {
            ItemStack weapon = m_21205_();
            weapon.m_41640_(living, this);
            if (weapon.m_41619_() && weapon == m_21205_()) m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        }
    }

    // ---- ticking ----------------------------------------------------------------------------

    /** PlayerTickEvent START, the living tick, food (server), PlayerTickEvent END. */
    @Override
    public void m_8119_() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, this));
        super.m_8119_();
        if (!m_9236_().m_5776_()) f_36097_.m_38710_(this);
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, this));
    }

    /** Movement, then inventoryTick on every stack and (server) pickup of the items and orbs touched. */
    @Override
    public void m_8107_() {
        super.m_8107_();
        for (int i = 0; i < inventory.m_6643_(); i++) {
            ItemStack stack = inventory.m_8020_(i);
            // Minecraft passes the index within each list (armor 0-3, offhand 0); here armor and
            // offhand get 36-40.
            if (!stack.m_41619_()) stack.m_41666_(m_9236_(), this, i, i == inventory.f_35977_);
        }
        if (!m_9236_().m_5776_() && m_6084_()) {
            for (Entity touched : m_9236_().m_6249_(this, m_20191_().m_82377_(1.0, 0.5, 1.0), e -> !e.m_213877_())) {
                touched.m_6123_(this);
            }
        }
    }

    @Override
    public float m_6113_() {
        return super.m_6113_() * (m_20142_() ? 1.3F : 1.0F);
    }

    /** A dead player stays until the host respawns it. */
    @Override
    protected void m_6153_() {
        f_20919_++;
    }

    @Override
    protected void m_5907_() {
        // Minecraft skips this under keepInventory and first destroys curse-of-vanishing items;
        // here everything always drops.
        inventory.m_36071_();
    }

    // ---- NBT --------------------------------------------------------------------------------

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128365_("Inventory", inventory.m_36026_(new ListTag()));
        tag.m_128405_("SelectedItemSlot", inventory.f_35977_);
        tag.m_128405_("XpLevel", f_36078_);
        tag.m_128405_("XpTotal", f_36079_);
        tag.m_128350_("XpP", f_36080_);
        f_36097_.m_38719_(tag);
        CompoundTag a = new CompoundTag();
        a.m_128379_("invulnerable", abilities.f_35934_);
        a.m_128379_("flying", abilities.f_35935_);
        a.m_128379_("mayfly", abilities.f_35936_);
        a.m_128379_("instabuild", abilities.f_35937_);
        a.m_128379_("mayBuild", abilities.f_35938_);
        tag.m_128365_("abilities", a);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        inventory.m_36035_(tag.m_128437_("Inventory", 10));
        inventory.f_35977_ = tag.m_128451_("SelectedItemSlot");
        f_36078_ = tag.m_128451_("XpLevel");
        f_36079_ = tag.m_128451_("XpTotal");
        f_36080_ = tag.m_128457_("XpP");
        f_36097_.m_38715_(tag);
        if (tag.m_128425_("abilities", 10)) {
            CompoundTag a = tag.m_128469_("abilities");
            abilities.f_35934_ = a.m_128471_("invulnerable");
            abilities.f_35935_ = a.m_128471_("flying");
            abilities.f_35936_ = a.m_128471_("mayfly");
            abilities.f_35937_ = a.m_128471_("instabuild");
            abilities.f_35938_ = a.m_128471_("mayBuild");
        }
    }

    /** For the client copy: take over a player's state (see LocalPlayer.syncFrom). */
    protected void syncPlayer(Player from) {
        for (int i = 0; i < inventory.m_6643_(); i++) {
            ItemStack mine = inventory.m_8020_(i);
            ItemStack theirs = from.inventory.m_8020_(i);
            if (!ItemStack.m_41728_(mine, theirs)) inventory.m_6836_(i, theirs.m_41777_());
        }
        inventory.f_35977_ = from.inventory.f_35977_;
        abilities.f_35934_ = from.abilities.f_35934_;
        abilities.f_35935_ = from.abilities.f_35935_;
        abilities.f_35936_ = from.abilities.f_35936_;
        abilities.f_35937_ = from.abilities.f_35937_;
        abilities.f_35938_ = from.abilities.f_35938_;
        f_36078_ = from.f_36078_;
        f_36079_ = from.f_36079_;
        f_36080_ = from.f_36080_;
        f_36097_.m_38705_(from.f_36097_.m_38702_());
        f_36097_.m_38717_(from.f_36097_.m_38722_());
        syncLiving(from);
    }
}
