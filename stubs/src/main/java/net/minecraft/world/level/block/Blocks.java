// Stand-in for Minecraft 1.20.1: a plain replacement written from how the mod calls it.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/** The vanilla blocks the mod and the flat world use, registered under their minecraft: ids. */
public class Blocks {
    /** AIR */
    public static final Block f_50016_ = register("air", new Shapeless(Properties.m_284310_().m_60910_().m_280170_(), FluidState.EMPTY));
    /** STONE */
    public static final Block f_50069_ = register("stone", new Block(Properties.m_284310_().m_60913_(1.5F, 6.0F)));
    /** GRASS_BLOCK */
    public static final Block f_50440_ = register("grass_block", new Block(Properties.m_284310_().m_60978_(0.6F)));
    /** DIRT */
    public static final Block f_50493_ = register("dirt", new Block(Properties.m_284310_().m_60978_(0.5F)));
    /** COBBLESTONE */
    public static final Block f_50652_ = register("cobblestone", new Block(Properties.m_284310_().m_60913_(2.0F, 6.0F)));
    /** BEDROCK */
    public static final Block f_50752_ = register("bedrock", new Block(Properties.m_284310_().m_60913_(-1.0F, 3600000.0F)));
    /** WATER */
    public static final Block f_49990_ = register("water", new Shapeless(Properties.m_284310_().m_60910_().m_280170_().m_60978_(100.0F), FluidState.WATER));
    /** SAND */
    public static final Block f_49992_ = register("sand", new Block(Properties.m_284310_().m_60978_(0.5F)));
    /** RED_SAND */
    public static final Block f_49993_ = register("red_sand", new Block(Properties.m_284310_().m_60978_(0.5F)));
    /** SANDSTONE */
    public static final Block f_50062_ = register("sandstone", new Block(Properties.m_284310_().m_60978_(0.8F)));
    /** STONE_BRICKS */
    public static final Block f_50222_ = register("stone_bricks", new Block(Properties.m_284310_().m_60913_(1.5F, 6.0F)));
    /** SNOW (the thin layer) */
    public static final Block f_50125_ = register("snow", new Block(Properties.m_284310_().m_60910_().m_280170_().m_60978_(0.1F)));
    /** ICE */
    public static final Block f_50126_ = register("ice", new Block(Properties.m_284310_().m_60955_().m_60978_(0.5F)));
    /** SNOW_BLOCK */
    public static final Block f_50127_ = register("snow_block", new Block(Properties.m_284310_().m_60978_(0.2F)));
    /** PACKED_ICE */
    public static final Block f_50354_ = register("packed_ice", new Block(Properties.m_284310_().m_60978_(0.5F)));
    /** BLUE_ICE */
    public static final Block f_50568_ = register("blue_ice", new Block(Properties.m_284310_().m_60978_(2.8F)));
    /** FROSTED_ICE */
    public static final Block f_50449_ = register("frosted_ice", new Block(Properties.m_284310_().m_60955_().m_60978_(0.5F)));
    /** POWDER_SNOW */
    public static final Block f_152499_ = register("powder_snow", new Block(Properties.m_284310_().m_60910_().m_60978_(0.25F)));
    /** REDSTONE_BLOCK: a power source of 15 on every side */
    public static final Block f_50330_ = register("redstone_block", new Block(Properties.m_284310_().m_60913_(5.0F, 6.0F)) {
        @Override
        public boolean m_7899_(BlockState state) {
            return true;
        }

        @Override
        public int m_6378_(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
            return 15;
        }
    });
    /** FIRE */
    public static final Block f_50083_ = register("fire", new Shapeless(Properties.m_284310_().m_60910_().m_280170_().m_60966_(), FluidState.EMPTY));
    /** HOPPER (the host's; the mod does not name it) */
    public static final Block HOPPER = register("hopper", new HopperBlock(Properties.m_284310_().m_60913_(3.0F, 4.8F)));

    private static Block register(String id, Block block) {
        return Registry.m_122965_(BuiltInRegistries.f_256975_, new ResourceLocation(id), block);
    }

    /** Air, water and fire: nothing to hit or stand on. */
    private static class Shapeless extends Block {
        private final FluidState fluid;

        /**
         * Only the shape and the fluid are overridden, so getRenderShape stays MODEL for air here,
         * while vanilla air reports INVISIBLE.
         */
        Shapeless(Properties properties, FluidState fluid) {
            super(properties);
            this.fluid = fluid;
        }

        @Override
        public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
            return Shapes.m_83040_();
        }

        @Override
        public FluidState m_5888_(BlockState state) {
            // The fluid is fixed per block, so water gives FluidState.WATER whatever its state,
            // unlike vanilla water, which takes its fluid from its level property.
            return fluid;
        }
    }
}
