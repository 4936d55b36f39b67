/*
 * Starts at layer -radius and places one y-slice of the shell per server tick, setting only air or
 * replaceable blocks, until the layer passes radius. The parameters are not saved, so an entity
 * from the type-only constructor has a null block and leaves on its first tick.
 */
package com.example.magicmod.entity;

import com.example.magicmod.init.ModEntityTypes;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Invisible helper of the frontier scroll: raises a hollow sphere of block (radius blocks, a shell
 * thickness blocks thick) around center, one horizontal layer a tick from the bottom up, then goes.
 */
public class DomeBuilderEntity extends SpellHelperEntity {
    private BlockPos center;
    private int radius;
    private int thickness;
    private BlockState block;
    private int layer;

    public DomeBuilderEntity(EntityType<? extends DomeBuilderEntity> type, Level level) {
        super(type, level);
    }

    public DomeBuilderEntity(Level level, BlockPos center, int radius, int thickness, BlockState block) {
        this(ModEntityTypes.DOME_BUILDER.get(), level);
        this.center = center;
        this.radius = radius;
        this.thickness = thickness;
        this.block = block;
        this.layer = -radius;
        this.m_6034_(center.m_123341_() + 0.5, center.m_123342_(), center.m_123343_() + 0.5);
    }

    @Override
    protected boolean serverTick(ServerLevel level) {
        if (block == null || layer > radius) return false;
        // A block is in the shell when its distance from the center lies in
        // (radius - thickness + 0.5, radius + 0.5].
        double outer = (radius + 0.5) * (radius + 0.5);
        // Example: radius 5 with thickness 2 gives outer 30.25 and inner 12.25. A block at d2 = 25
        // (distance 5) is placed, while d2 = 9 stays hollow. Squared values are compared, so no
        // square roots are needed.
        double inner = (radius - thickness + 0.5) * (radius - thickness + 0.5);
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                int d2 = dx * dx + layer * layer + dz * dz;
                if (d2 <= outer && d2 > inner) placeIfFree(center.m_7918_(dx, layer, dz), block);
            }
        }
        // Advancing after the slice means the top layer, y = radius, is still built before the
        // check ends it.
        layer++;
        return true;
    }
}
