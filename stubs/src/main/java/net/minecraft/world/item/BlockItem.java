// Stand-in for Minecraft 1.20.1: a plain replacement written from how the mod calls it.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/** The item of a block: using it on a block places the block (on the server; the client only answers). */
public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Item.Properties properties) {
        super(properties);
        this.block = block;
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        return m_40576_(new BlockPlaceContext(context));
    }

    /** Block.getStateForPlacement, setBlock, Block.setPlacedBy, one item used (not in creative). */
    public InteractionResult m_40576_(BlockPlaceContext context) {
        if (!context.m_7059_()) return InteractionResult.FAIL;
        Level level = context.m_43725_();
        if (level.m_5776_()) return InteractionResult.SUCCESS;
        BlockPos pos = context.m_8083_();
        BlockState state = block.m_5573_(context);
        if (state == null || !state.m_60710_(level, pos) || !level.m_7731_(pos, state, 11)) return InteractionResult.FAIL;
        Player player = context.m_43723_();
        ItemStack stack = context.m_43722_();
        // The real method also copies block entity data from the stack, plays the place sound and
        // emits a game event at this point.
        block.m_6402_(level, pos, level.m_8055_(pos), player, stack);
        if (player == null || !player.m_150110_().f_35937_) stack.m_41774_(1);
        return InteractionResult.CONSUME;
    }

    @Override
    public String m_5524_() {
        return block.m_7705_();
    }
}
