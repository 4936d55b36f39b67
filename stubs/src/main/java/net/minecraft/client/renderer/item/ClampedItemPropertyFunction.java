// Stand-in for Minecraft 1.20.1: a plain replacement written from how the mod calls it.
package net.minecraft.client.renderer.item;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

@FunctionalInterface
public interface ClampedItemPropertyFunction {
    /**
     * Minecraft's interface also gives a call that clamps the result to 0..1; this stub has none.
     */
    float m_142187_(ItemStack stack, ClientLevel level, LivingEntity entity, int seed);
}
