// Stand-in for Minecraft 1.20.1: a plain replacement written from how the mod calls it.
package net.minecraft.world.damagesource;

import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

/** One hit's cause: its damage type, the entity that dealt it directly and the one behind it. */
public class DamageSource {
    /** The tags' members, by damage type (the tags the mod and the stand-ins ask about). */
    private static final Map<TagKey<DamageType>, List<ResourceKey<DamageType>>> TAGS = Map.of(
            DamageTypeTags.f_268745_, List.of(DamageTypes.f_268631_, DamageTypes.f_268468_, DamageTypes.f_268546_),
            DamageTypeTags.f_268549_, List.of(DamageTypes.f_268671_),
            DamageTypeTags.f_268738_, List.of(DamageTypes.f_268724_),
            DamageTypeTags.f_268415_, List.of(DamageTypes.f_268565_));

    /** The damage types, with their message ids. */
    private static final Map<ResourceKey<DamageType>, DamageType> TYPES = Map.ofEntries(
            Map.entry(DamageTypes.f_268631_, new DamageType("inFire")),
            Map.entry(DamageTypes.f_268450_, new DamageType("lightningBolt")),
            Map.entry(DamageTypes.f_268468_, new DamageType("onFire")),
            Map.entry(DamageTypes.f_268546_, new DamageType("lava")),
            Map.entry(DamageTypes.f_268612_, new DamageType("inWall")),
            Map.entry(DamageTypes.f_268671_, new DamageType("fall")),
            Map.entry(DamageTypes.f_268724_, new DamageType("outOfWorld")),
            Map.entry(DamageTypes.f_268566_, new DamageType("generic")),
            Map.entry(DamageTypes.f_268515_, new DamageType("magic")),
            Map.entry(DamageTypes.f_268493_, new DamageType("wither")),
            Map.entry(DamageTypes.f_268464_, new DamageType("mob")),
            Map.entry(DamageTypes.f_268556_, new DamageType("player")),
            Map.entry(DamageTypes.f_268534_, new DamageType("arrow")),
            Map.entry(DamageTypes.f_268530_, new DamageType("indirectMagic")),
            Map.entry(DamageTypes.f_268565_, new DamageType("explosion")));

    private final ResourceKey<DamageType> type;
    private final DamageType damageType;
    @Nullable private final Entity directEntity;
    @Nullable private final Entity causingEntity;

    public DamageSource(ResourceKey<DamageType> type, @Nullable Entity directEntity, @Nullable Entity causingEntity) {
        this.type = type;
        // A type missing from the table gets its key's path as message id; Minecraft takes the
        // type from its registry holder.
        this.damageType = TYPES.getOrDefault(type, new DamageType(type.m_135782_().m_135815_()));
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    /** The entity responsible (the shooter of a projectile, the attacker). */
    @Nullable
    public Entity m_7639_() {
        return causingEntity;
    }

    /** The entity that touched the victim (the projectile itself, or the attacker). */
    @Nullable
    public Entity m_7640_() {
        return directEntity;
    }

    public String m_19385_() {
        return damageType.msgId;
    }

    public boolean m_269533_(TagKey<DamageType> tag) {
        for (Map.Entry<TagKey<DamageType>, List<ResourceKey<DamageType>>> e : TAGS.entrySet()) {
            if (e.getKey().equals(tag)) return e.getValue().contains(type);
        }
        // A tag not in the table holds no types here, so the answer is false; Minecraft reads tag
        // members from data.
        return false;
    }

    public boolean m_276093_(ResourceKey<DamageType> key) {
        return type.equals(key);
    }

    @Override
    public String toString() {
        return "DamageSource (" + damageType.msgId + ")";
    }
}
