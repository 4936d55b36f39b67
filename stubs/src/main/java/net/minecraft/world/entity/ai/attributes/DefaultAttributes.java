// Stand-in for Minecraft 1.20.1: a plain replacement written from how the mod calls it.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;

/** Attribute suppliers by entity type: the vanilla ones plus those given by EntityAttributeCreationEvent. */
public class DefaultAttributes {
    private static final Map<EntityType<?>, AttributeSupplier> SUPPLIERS = new HashMap<>(Map.of(
            EntityType.f_20532_, Player.m_36340_().m_22265_(),
            EntityType.f_20501_, Zombie.m_34328_().m_22265_(),
            EntityType.f_20557_, Cow.m_28307_().m_22265_()));

    public static AttributeSupplier m_22297_(EntityType<? extends LivingEntity> type) {
        AttributeSupplier supplier = SUPPLIERS.get(type);
        // An unknown type gets plain living attributes here, while Minecraft has no such fallback
        // and gives null.
        return supplier != null ? supplier : LivingEntity.m_21183_().m_22265_();
    }

    /** Called by EntityAttributeCreationEvent.put. */
    public static void put(EntityType<? extends LivingEntity> type, AttributeSupplier supplier) {
        SUPPLIERS.put(type, supplier);
    }
}
