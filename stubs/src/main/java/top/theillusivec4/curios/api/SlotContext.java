// Stand-in for the Curios API: a plain replacement written from how the mod calls it.
package top.theillusivec4.curios.api;

import net.minecraft.world.entity.LivingEntity;

/** Where a curio sits: the slot type id, the wearer, the index in that slot type. */
public record SlotContext(String identifier, LivingEntity entity, int index) {
}
