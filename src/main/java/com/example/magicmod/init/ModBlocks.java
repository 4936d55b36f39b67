/*
 * Holds the deferred register for the four blocks. Each supplier builds its block from the shared
 * base properties plus the extras the class comment names, and runs only when Forge fires block
 * registration. ScrollBlock is private, so SCROLL_BLOCK is the only way to reach it.
 */
package com.example.magicmod.init;

import com.example.magicmod.MagicMod;
import com.example.magicmod.block.BlackFireBlock;
import com.example.magicmod.block.BloodCircleBlock;
import com.example.magicmod.block.InscriptionTableBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * The mod's blocks. The circle, the black fire and the placed scroll have no collision, so they
 * are walked through; black fire is also replaceable, like vanilla fire.
 */
public class ModBlocks {
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, MagicMod.MOD_ID);

    public static final RegistryObject<Block> BLOOD_CIRCLE = BLOCKS.register("blood_circle",
            () -> new BloodCircleBlock(BlockBehaviour.Properties.m_284310_().m_60910_()));
    public static final RegistryObject<Block> BLACK_FIRE = BLOCKS.register("black_fire",
            () -> new BlackFireBlock(BlockBehaviour.Properties.m_284310_().m_280170_().m_60910_()));
    public static final RegistryObject<Block> SCROLL_BLOCK = BLOCKS.register("scroll_block",
            () -> new ScrollBlock(BlockBehaviour.Properties.m_284310_().m_60910_()));
    public static final RegistryObject<Block> INSCRIPTION_TABLE = BLOCKS.register("inscription_table",
            () -> new InscriptionTableBlock(BlockBehaviour.Properties.m_284310_()));

    /**
     * A blank scroll laid on the ground: one pixel thick. A Blood Circle drawn on it takes the
     * scroll in (PacketPlaceBloodCircle).
     */
    private static class ScrollBlock extends Block {
        /**
         * Coordinates are in sixteenths of a block: the full 16x16 footprint and 1 high, a slab
         * 1/16 of a block thick.
         */
        private static final VoxelShape SHAPE = Block.m_49796_(0.0D, 0.0D, 0.0D, 16.0D, 1.0D, 16.0D);

        ScrollBlock(BlockBehaviour.Properties properties) {
            super(properties);
        }

        @Override
        public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
            // The same thin shape is returned for every state and position. Passing through it
            // still comes from the no-collision property set in SCROLL_BLOCK.
            return SHAPE;
        }
    }
}
