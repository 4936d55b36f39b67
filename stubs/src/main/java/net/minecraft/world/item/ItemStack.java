// Stand-in for Minecraft 1.20.1: a plain replacement written from how the mod calls it.
package net.minecraft.world.item;

import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

/** A count of an item with an optional tag (damage lives in the tag as "Damage"). */
public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack((Item) null, 0);

    @Nullable private final Item item;
    private int count;
    @Nullable private CompoundTag tag;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.m_5456_();
        this.count = count;
    }

    public static ItemStack m_41712_(CompoundTag saved) {
        ResourceLocation id = ResourceLocation.m_135820_(saved.m_128461_("id"));
        Item item = id == null ? null : BuiltInRegistries.f_257033_.m_7745_(id);
        if (item == null || item == Items.f_41852_) return f_41583_;
        ItemStack stack = new ItemStack(item, saved.m_128451_("Count"));
        if (saved.m_128425_("tag", 10)) {
            stack.tag = saved.m_128469_("tag").m_6426_();
            item.m_142312_(stack.tag);
        }
        return stack;
    }

    public CompoundTag m_41739_(CompoundTag saved) {
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(m_41720_());
        saved.m_128359_("id", id == null ? "minecraft:air" : id.toString());
        // The real stack saves Count as a byte, so counts above 127 do not survive a save there as
        // they do here.
        saved.m_128405_("Count", count);
        if (tag != null) saved.m_128365_("tag", tag.m_6426_());
        return saved;
    }

    public boolean m_41619_() {
        return item == null || item == Items.f_41852_ || count <= 0;
    }

    public Item m_41720_() {
        return m_41619_() ? Items.f_41852_ : item;
    }

    public boolean m_150930_(Item other) {
        return m_41720_() == other;
    }

    public boolean m_204117_(TagKey<Item> tagKey) {
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(m_41720_());
        return id != null && TagKey.contains(tagKey, id);
    }

    public int m_41613_() {
        return m_41619_() ? 0 : count;
    }

    public void m_41764_(int count) {
        this.count = count;
    }

    public void m_41769_(int amount) {
        m_41764_(count + amount);
    }

    public void m_41774_(int amount) {
        m_41769_(-amount);
    }

    public int m_41741_() {
        return m_41720_().m_41459_();
    }

    public ItemStack m_41777_() {
        if (m_41619_()) return f_41583_;
        ItemStack copy = new ItemStack(item, count);
        if (tag != null) copy.tag = tag.m_6426_();
        return copy;
    }

    public ItemStack m_41620_(int amount) {
        int taken = Math.min(amount, count);
        ItemStack part = m_41777_();
        part.m_41764_(taken);
        m_41774_(taken);
        return part;
    }

    // ---- tag ------------------------------------------------------------------------------

    public boolean m_41782_() {
        return !m_41619_() && tag != null && !tag.m_128431_().isEmpty();
    }

    @Nullable
    public CompoundTag m_41783_() {
        return tag;
    }

    public CompoundTag m_41784_() {
        if (tag == null) m_41751_(new CompoundTag());
        return tag;
    }

    public void m_41751_(@Nullable CompoundTag tag) {
        this.tag = tag;
        if (tag != null && item != null) item.m_142312_(tag);
    }

    /** The "display.Name" JSON when set, else the item's name. */
    public Component m_41786_() {
        if (tag != null && tag.m_128425_("display", 10)) {
            CompoundTag display = tag.m_128469_("display");
            if (display.m_128425_("Name", 8)) {
                Component name = Component.Serializer.m_130701_(display.m_128461_("Name"));
                if (name != null) return name;
            }
        }
        return m_41720_().m_7626_(this);
    }

    // ---- damage ---------------------------------------------------------------------------

    public boolean m_41763_() {
        return !m_41619_() && m_41720_().m_41462_() > 0 && (tag == null || !tag.m_128471_("Unbreakable"));
    }

    public boolean m_41768_() {
        return m_41763_() && m_41773_() > 0;
    }

    public int m_41773_() {
        return tag == null ? 0 : tag.m_128451_("Damage");
    }

    public void m_41721_(int damage) {
        m_41784_().m_128405_("Damage", Math.max(0, damage));
    }

    public int m_41776_() {
        return m_41720_().m_41462_();
    }

    /** Wears the item (not for creative players, not on the client); when it breaks, onBroken runs and one is used up. */
    public <T extends LivingEntity> void m_41622_(int amount, T entity, Consumer<T> onBroken) {
        if (entity.m_9236_().m_5776_() || entity instanceof Player p && p.m_150110_().f_35937_ || !m_41763_()) return;
        // The real wear step first lets each point be cancelled by the Unbreaking enchantment, and
        // it counts a broken item in the player's statistics. Here every point lands, so 3 points
        // on 248 of 250 damage reach 251 and break the item.
        int damage = m_41773_() + amount;
        m_41721_(damage);
        if (damage >= m_41776_()) {
            onBroken.accept(entity);
            m_41774_(1);
            m_41721_(0);
        }
    }

    // ---- use (forwarded to the item) ------------------------------------------------------

    public InteractionResultHolder<ItemStack> m_41682_(Level level, Player player, InteractionHand hand) {
        return m_41720_().m_7203_(level, player, hand);
    }

    public InteractionResult m_41661_(UseOnContext context) {
        // The real method first returns PASS for a player who may not build, unless the stack's
        // CanPlaceOn tag allows the block, and afterwards counts a successful use in the player's
        // statistics.
        return m_41720_().m_6225_(context);
    }

    public void m_41731_(Level level, LivingEntity entity, int remainingTicks) {
        m_41720_().m_5929_(level, entity, this, remainingTicks);
    }

    public void m_41674_(Level level, LivingEntity entity, int remainingTicks) {
        m_41720_().m_5551_(this, level, entity, remainingTicks);
    }

    public ItemStack m_41671_(Level level, LivingEntity entity) {
        return m_41720_().m_5922_(this, level, entity);
    }

    public int m_41779_() {
        return m_41720_().m_8105_(this);
    }

    public UseAnim m_41780_() {
        return m_41720_().m_6164_(this);
    }

    public void m_41640_(LivingEntity target, Player attacker) {
        // The real method counts a use in the attacker's statistics when hurtEnemy returns true;
        // that result is dropped here.
        m_41720_().m_7579_(this, target, attacker);
    }

    public void m_41666_(Level level, Entity entity, int slot, boolean selected) {
        m_41720_().m_6883_(this, level, entity, slot, selected);
    }

    // ---- comparisons ----------------------------------------------------------------------

    public static boolean m_41656_(ItemStack a, ItemStack b) {
        return a.m_150930_(b.m_41720_());
    }

    public static boolean m_150942_(ItemStack a, ItemStack b) {
        if (!a.m_150930_(b.m_41720_())) return false;
        if (a.m_41619_() && b.m_41619_()) return true;
        return a.tag == null ? b.tag == null : a.tag.equals(b.tag);
    }

    public static boolean m_41728_(ItemStack a, ItemStack b) {
        if (a.m_41619_() && b.m_41619_()) return true;
        return a.m_41613_() == b.m_41613_() && m_150942_(a, b);
    }

    @Override
    public String toString() {
        return m_41613_() + " " + m_41720_();
    }
}
