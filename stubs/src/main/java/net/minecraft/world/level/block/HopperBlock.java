// Stand-in for Minecraft 1.20.1: a plain replacement written for what the host needs (hoppers feeding the mod's blocks).
package net.minecraft.world.level.block;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.entity.HopperBlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * minecraft:hopper: five slots that move items down the line (see HopperBlockEntity); facing down unless set.
 * Its shape: a bowl (a rim round the hollow top over a funnel) and the spout on the facing side.
 */
public class HopperBlock extends BaseEntityBlock {
    /** The side it pushes into: down or one of the four sides. */
    public static final DirectionProperty FACING = new DirectionProperty("facing",
            List.of(Direction.DOWN, Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST)) {};

    private static final VoxelShape BOWL = Shapes.m_83124_(m_49796_(0, 10, 0, 16, 11, 16), m_49796_(0, 11, 0, 16, 16, 2),
            m_49796_(0, 11, 14, 16, 16, 16), m_49796_(0, 11, 2, 2, 16, 14), m_49796_(14, 11, 2, 16, 16, 14), m_49796_(4, 4, 4, 12, 10, 12));

    public HopperBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // Only FACING is added, so a powered hopper here never locks, unlike vanilla, which also
        // has ENABLED and stops a powered hopper.
        builder.m_61104_(FACING);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return Shapes.m_83124_(BOWL, switch (state.m_61143_(FACING)) {
            case DOWN -> m_49796_(6, 0, 6, 10, 4, 10);
            case NORTH -> m_49796_(6, 4, 0, 10, 8, 4);
            case SOUTH -> m_49796_(6, 4, 12, 10, 8, 16);
            case WEST -> m_49796_(0, 4, 6, 4, 8, 10);
            default -> m_49796_(12, 4, 6, 16, 8, 10);
        });
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new HopperBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // The type argument is ignored, so any block entity is cast to HopperBlockEntity, unlike
        // vanilla, which gives a ticker only when the type matches the hopper's.
        return level.m_5776_() ? null : (l, pos, s, blockEntity) -> ((HopperBlockEntity) blockEntity).tick();
    }
}
