/*
 * Adds nothing to SpellHelperEntity, so the inherited serverTick never ends it, and it saves and
 * loads nothing.
 */
package com.example.magicmod.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * The entity of the LASER_BEAM type. Nothing spawns it: the staff's beam is drawn by
 * ClientEvents, so it does nothing of its own.
 */
public class LaserBeamEntity extends SpellHelperEntity {

    public LaserBeamEntity(EntityType<? extends LaserBeamEntity> type, Level level) {
        super(type, level);
    }
}
