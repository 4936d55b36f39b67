/*
 * Places one row of the wall per server tick. A row is the positions -widthRadius..widthRadius
 * steps from base along the direction derived from facing, raised row blocks. It stops after
 * height rows. A helper made without parameters has a null block and ends at once.
 */
package com.example.magicmod.entity;

import com.example.magicmod.init.ModEntityTypes;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Invisible helper of the wall scroll: raises a wall of 2 x widthRadius + 1 blocks across the
 * caster's facing, one row a tick from base up to height rows, then goes.
 */
public class WallBuilderEntity extends SpellHelperEntity {
    private BlockPos base;
    private Direction facing;
    private BlockState block;
    private int widthRadius;
    private int height;
    private int row;

    public WallBuilderEntity(EntityType<? extends WallBuilderEntity> type, Level level) {
        super(type, level);
    }

    public WallBuilderEntity(Level level, BlockPos base, Direction facing, BlockState block, int widthRadius, int height) {
        this(ModEntityTypes.WALL_BUILDER.get(), level);
        this.base = base;
        this.facing = facing;
        this.block = block;
        this.widthRadius = widthRadius;
        this.height = height;
        this.m_6034_(base.m_123341_() + 0.5, base.m_123342_(), base.m_123343_() + 0.5);
    }

    @Override
    protected boolean serverTick(ServerLevel level) {
        // row starts at 0, so rows 0 to height - 1 are placed and height rows in all.
        if (block == null || row >= height) return false;
        for (int w = -widthRadius; w <= widthRadius; w++) {
            // Example: widthRadius 2 places 5 blocks, w = -2 to 2, all lifted by the current row.
            placeIfFree(base.m_5484_(facing.m_122427_(), w).m_6630_(row), block);
        }
        row++;
        return true;
    }
}
