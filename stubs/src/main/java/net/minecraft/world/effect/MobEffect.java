// Stand-in for Minecraft 1.20.1: a plain replacement written from how the mod calls it.
package net.minecraft.world.effect;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

/** An effect type. Subclasses act in applyEffectTick on the ticks isDurationEffectTick allows. */
public class MobEffect {
    private String descriptionId;

    /**
     * Category and color are ignored; Minecraft's MobEffect stores them.
     */
    protected MobEffect(MobEffectCategory category, int color) {
    }

    public void m_6742_(LivingEntity entity, int amplifier) {
    }

    public boolean m_6584_(int duration, int amplifier) {
        // Always false here; Minecraft's base class decides for its built-in effects.
        return false;
    }

    /** isInstantenous: no effect here acts at once. */
    public boolean m_8093_() {
        return false;
    }

    /** "effect.<namespace>.<path>" from the registry id. */
    public String m_19481_() {
        if (descriptionId == null) {
            ResourceLocation id = BuiltInRegistries.f_256974_.m_7981_(this);
            descriptionId = id == null ? "effect.unregistered" : "effect." + id.m_135827_() + "." + id.m_135815_().replace('/', '.');
        }
        return descriptionId;
    }

    public Component m_19482_() {
        return Component.m_237115_(m_19481_());
    }

}
