// Stand-in for Forge: a plain replacement written from how the mod calls it.
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraftforge.eventbus.api.Event;

/** Mod bus: gives mod entity types their attributes (kept in DefaultAttributes). */
public class EntityAttributeCreationEvent extends Event {
    /**
     * Nothing checks for duplicates here. Forge throws when the type already has default
     * attributes.
     */
    public void put(EntityType<? extends LivingEntity> type, AttributeSupplier supplier) {
        DefaultAttributes.put(type, supplier);
    }
}
