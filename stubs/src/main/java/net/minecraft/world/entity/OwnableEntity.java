// Stand-in for Minecraft 1.20.1: a plain replacement written from how the mod calls it.
package net.minecraft.world.entity;

import java.util.UUID;

import javax.annotation.Nullable;

/** An entity that may belong to someone. */
public interface OwnableEntity {
    @Nullable
    UUID m_21805_();
}
