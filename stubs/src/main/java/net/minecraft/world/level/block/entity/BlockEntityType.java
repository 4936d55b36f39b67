// Stand-in for Minecraft 1.20.1: a plain replacement written from how the mod calls it.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/** A kind of block entity, compared by identity (blocks make their block entities themselves). */
public class BlockEntityType<T extends BlockEntity> {
    @FunctionalInterface
    public interface BlockEntitySupplier<T extends BlockEntity> {
        /** create */
        T m_155267_(BlockPos pos, BlockState state);
    }

    public static final class Builder<T extends BlockEntity> {
        /** of */
        public static <T extends BlockEntity> Builder<T> m_155273_(BlockEntitySupplier<? extends T> factory, Block... validBlocks) {
            // The factory and valid blocks are dropped, so the type can neither create a block
            // entity nor check a block, unlike vanilla.
            return new Builder<>();
        }

        /** build (the data-fixer type is not used; mods pass null) */
        public BlockEntityType<T> m_58966_(Object dataType) {
            return new BlockEntityType<>();
        }
    }
}
