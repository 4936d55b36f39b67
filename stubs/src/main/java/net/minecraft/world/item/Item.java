// Stand-in for Minecraft 1.20.1: a plain replacement written from how the mod calls it.
package net.minecraft.world.item;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

/** An item type: its properties and the hooks items override (vanilla defaults: nothing happens). */
public class Item implements ItemLike {
    private final int maxStackSize;
    private final int maxDamage;
    private String descriptionId;

    public Item(Item.Properties properties) {
        this.maxStackSize = properties.maxStackSize;
        this.maxDamage = properties.maxDamage;
    }

    @Override
    public Item m_5456_() {
        return this;
    }

    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        return InteractionResultHolder.m_19098_(player.m_21120_(hand));
    }

    public InteractionResult m_6225_(UseOnContext context) {
        return InteractionResult.PASS;
    }

    public void m_5929_(Level level, LivingEntity entity, ItemStack stack, int remainingTicks) {
    }

    public void m_5551_(ItemStack stack, Level level, LivingEntity entity, int remainingTicks) {
    }

    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
        return stack;
    }

    public int m_8105_(ItemStack stack) {
        return 0;
    }

    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.NONE;
    }

    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
    }

    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        return false;
    }

    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
    }

    public void m_7836_(ItemStack stack, Level level, Player player) {
    }

    public void m_142312_(CompoundTag tag) {
    }

    public boolean m_142522_(ItemStack stack) {
        return stack.m_41768_();
    }

    public int m_142158_(ItemStack stack) {
        return Math.round(13.0F - stack.m_41773_() * 13.0F / maxDamage);
    }

    public int m_142159_(ItemStack stack) {
        float f = Math.max(0.0F, (maxDamage - (float) stack.m_41773_()) / maxDamage);
        // The real bar colour comes from Mth.hsvToRgb(f / 3, 1, 1) and moves round the hue circle.
        // This linear mix differs between the ends: at half durability f is 0.5, which gives (127,
        // 127, 0) here instead of full yellow (255, 255, 0).
        return (int) (255 * (1.0F - f)) << 16 | (int) (255 * f) << 8;
    }

    /** "item.<namespace>.<path>" from the registry id. */
    public String m_5524_() {
        if (descriptionId == null) {
            ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(this);
            descriptionId = id == null ? "item.unregistered" : "item." + id.m_135827_() + "." + id.m_135815_().replace('/', '.');
        }
        return descriptionId;
    }

    public String m_5671_(ItemStack stack) {
        return m_5524_();
    }

    public Component m_7626_(ItemStack stack) {
        return Component.m_237115_(m_5671_(stack));
    }

    public int m_41459_() {
        return maxStackSize;
    }

    public int m_41462_() {
        return maxDamage;
    }

    @Override
    public String toString() {
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(this);
        return id == null ? super.toString() : id.m_135815_();
    }

    public static class Properties {
        int maxStackSize = 64;
        int maxDamage;

        public Properties m_41487_(int maxStackSize) {
            // The real stacksTo throws when a durability is already set; here it silently replaces
            // the stack size of 1 that the durability gave.
            this.maxStackSize = maxStackSize;
            return this;
        }

        /** A durability makes the item unstackable. */
        public Properties m_41503_(int maxDamage) {
            this.maxDamage = maxDamage;
            this.maxStackSize = 1;
            return this;
        }

        /** Rarity only colours names in the real game; nothing here shows it. */
        public Properties m_41497_(Rarity rarity) {
            return this;
        }

        /** Fire resistance (items surviving lava and fire) has no use here. */
        public Properties m_41486_() {
            return this;
        }
    }
}
