// Stand-in for Minecraft 1.20.1: a plain replacement written from how the mod calls it.
package net.minecraft.world.entity;

import java.util.Optional;
import java.util.function.Function;

import javax.annotation.Nullable;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.level.Level;

/** A kind of entity: how to make one, its size and category. */
public class EntityType<T extends Entity> {
    public static final EntityType<ExperienceOrb> f_20570_ = register("experience_orb",
            Builder.<ExperienceOrb>m_20704_(ExperienceOrb::new, MobCategory.MISC).m_20699_(0.5F, 0.5F));
    public static final EntityType<ItemEntity> f_20461_ = register("item",
            Builder.<ItemEntity>m_20704_(ItemEntity::new, MobCategory.MISC).m_20699_(0.25F, 0.25F));
    public static final EntityType<LightningBolt> f_20465_ = register("lightning_bolt",
            Builder.<LightningBolt>m_20704_(LightningBolt::new, MobCategory.MISC).m_20699_(0.0F, 0.0F));
    public static final EntityType<Arrow> f_20548_ = register("arrow",
            Builder.<Arrow>m_20704_(Arrow::new, MobCategory.MISC).m_20699_(0.5F, 0.5F));
    public static final EntityType<Zombie> f_20501_ = register("zombie",
            Builder.<Zombie>m_20704_(Zombie::new, MobCategory.MONSTER).m_20699_(0.6F, 1.95F));
    public static final EntityType<Cow> f_20557_ = register("cow",
            Builder.<Cow>m_20704_(Cow::new, MobCategory.CREATURE).m_20699_(0.9F, 1.4F));
    public static final EntityType<Player> f_20532_ = register("player",
            Builder.<Player>m_20704_((type, level) -> null, MobCategory.MISC).m_20699_(0.6F, 1.8F));

    private final EntityFactory<T> factory;
    private final float width;
    private final float height;
    private String descriptionId;

    public EntityType(EntityFactory<T> factory, float width, float height) {
        this.factory = factory;
        this.width = width;
        this.height = height;
    }

    private static <T extends Entity> EntityType<T> register(String name, Builder<T> builder) {
        return Registry.m_122961_(BuiltInRegistries.f_256780_, name, builder.m_20712_(name));
    }

    @Nullable
    public T m_20615_(Level level) {
        // No feature-flag check is made before the factory runs. The game returns null for a type
        // that is not enabled.
        return factory.m_20721_(this, level);
    }

    /** Rebuilds an entity from its save (with "id"), passes it through the function; null if unknown. */
    @Nullable
    public static Entity m_20645_(CompoundTag tag, Level level, Function<Entity, Entity> function) {
        // Passengers in the tag are never loaded or mounted, unlike the game's
        // loadEntityRecursive, so only the top entity comes back.
        return m_20642_(tag, level).map(function).orElse(null);
    }

    public static Optional<Entity> m_20642_(CompoundTag tag, Level level) {
        ResourceLocation id = ResourceLocation.m_135820_(tag.m_128461_("id"));
        EntityType<?> type = id == null ? null : BuiltInRegistries.f_256780_.m_7745_(id);
        Entity entity = type == null ? null : type.m_20615_(level);
        if (entity == null) return Optional.empty();
        entity.m_20258_(tag);
        return Optional.of(entity);
    }

    public String m_20675_() {
        if (descriptionId == null) {
            ResourceLocation id = BuiltInRegistries.f_256780_.m_7981_(this);
            descriptionId = id == null ? "entity.unregistered" : "entity." + id.m_135827_() + "." + id.m_135815_().replace('/', '.');
        }
        return descriptionId;
    }

    public Component m_20676_() {
        return Component.m_237115_(m_20675_());
    }

    public boolean m_204039_(TagKey<EntityType<?>> tag) {
        ResourceLocation id = BuiltInRegistries.f_256780_.m_7981_(this);
        return id != null && TagKey.contains(tag, id);
    }

    public float m_20678_() {
        return width;
    }

    public float m_20679_() {
        return height;
    }

    /** Players are not saved with an id. */
    public boolean m_20654_() {
        // Only the player type answers false here. In the game, this reads the flag that the
        // Builder's noSave call sets.
        return this != f_20532_;
    }

    @Override
    public String toString() {
        return m_20675_();
    }

    public interface EntityFactory<T extends Entity> {
        T m_20721_(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private float width = 0.6F;
        private float height = 1.8F;

        private Builder(EntityFactory<T> factory) {
            this.factory = factory;
        }

        /** The category (monster, creature ...) only matters to natural spawning, which the stand-in has not. */
        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory);
        }

        public Builder<T> m_20699_(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public EntityType<T> m_20712_(String id) {
            return new EntityType<>(factory, width, height);
        }
    }
}
