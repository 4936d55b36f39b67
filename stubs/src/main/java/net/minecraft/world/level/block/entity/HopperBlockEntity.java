// Stand-in for Minecraft 1.20.1: a plain replacement written for what the host needs (hoppers feeding the mod's blocks).
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.HopperBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemStackHandler;

/**
 * A hopper's five slots. Every 8 ticks after a move it pushes one item into the block it faces and pulls one
 * from the block above, both through that block entity's item handler capability. /setblock fills it with
 * {Items:[{Slot:0b,id:"minecraft:paper",Count:1b}]}.
 */
public class HopperBlockEntity extends BlockEntity {
    public static final BlockEntityType<HopperBlockEntity> TYPE = new BlockEntityType<>();
    /**
     * getCapability is not overridden here, so other blocks get no item handler from this hopper,
     * unlike Forge's hopper, which exposes its slots.
     */
    private final ItemStackHandler items = new ItemStackHandler(5);
    private int cooldown;

    public HopperBlockEntity(BlockPos pos, BlockState state) {
        super(TYPE, pos, state);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        // Items are read, but m_183515_ is not overridden, so saving writes no items, unlike
        // vanilla, which writes them back.
        items.deserializeNBT(tag);
    }

    public void tick() {
        if (--cooldown > 0) return;
        Direction facing = m_58900_().m_61143_(HopperBlock.FACING);
        boolean pushed = move(items, handler(f_58858_.m_121945_(facing), facing.m_122424_()));
        boolean pulled = move(handler(f_58858_.m_7494_(), Direction.DOWN), items);
        if (pushed || pulled) cooldown = 8;
    }

    /** Moves the first single item the source gives into the first slot of the target that takes it. */
    private static boolean move(IItemHandler from, IItemHandler to) {
        if (from == null || to == null) return false;
        for (int i = 0; i < from.getSlots(); i++) {
            ItemStack one = from.extractItem(i, 1, true);
            if (one.m_41619_()) continue;
            for (int j = 0; j < to.getSlots(); j++) {
                if (to.insertItem(j, one, true).m_41619_()) {
                    to.insertItem(j, from.extractItem(i, 1, false), false);
                    return true;
                }
            }
        }
        return false;
    }

    private IItemHandler handler(BlockPos pos, Direction side) {
        BlockEntity blockEntity = f_58857_.m_7702_(pos);
        return blockEntity == null ? null : blockEntity.getCapability(ForgeCapabilities.ITEM_HANDLER, side).orElse(null);
    }
}
