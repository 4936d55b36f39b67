/*
 * Holds six item slots for the inscription table: slots 0-4 are inputs and slot 5 holds the
 * result. A change to an input slot, on the side where m_5776_ is false, calls craftIfValid.
 * craftIfValid copies the five inputs into a SimpleContainer, asks the recipe manager for an
 * InscriptionRecipe match, and writes the match's m_5874_ output, or an empty stack, into slot 5.
 * The handler is exposed as the item-handler capability from onLoad until invalidateCaps and is
 * saved and read under the "inventory" key. The entity passes itself to InscriptionTableMenu as
 * the MenuProvider.
 */
package com.example.magicmod.block.entity;

import com.example.magicmod.init.ModBlockEntities;
import com.example.magicmod.recipe.InscriptionRecipe;
import com.example.magicmod.screen.InscriptionTableMenu;
import com.example.magicmod.util.GrimalText;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Containers;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemStackHandler;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Block Entity da Mesa de Inscrição.
 */
public class InscriptionTableBlockEntity extends BlockEntity implements MenuProvider {
    /**
     * Changes to slot 5 skip crafting, so craftIfValid writing the result does not trigger itself
     * again.
     */
    private final ItemStackHandler itemHandler = new ItemStackHandler(6) {
        @Override
        protected void onContentsChanged(int slot) {
            InscriptionTableBlockEntity.this.m_6596_();
            // f_58857_ can be null before the entity has a level, and no crafting happens then.
            if (InscriptionTableBlockEntity.this.f_58857_ != null && !InscriptionTableBlockEntity.this.f_58857_.m_5776_()) {
                if (slot != 5) {
                    craftIfValid();
                }
            }
        }
    };
    /**
     * Stays empty until onLoad, so capability queries made before loading get an empty optional.
     */
    private LazyOptional<IItemHandler> lazyItemHandler = LazyOptional.empty();

    // Nenhum valor sincronizado com o menu.
    protected final ContainerData data = new ContainerData() {
        @Override
        public int m_6413_(int pIndex) {
            return 0;
        }

        @Override
        public void m_8050_(int pIndex, int pValue) { 
        }

        // A count of zero gives the menu no indices to read.
        @Override
        public int m_6499_() {
            return 0;
        }
    };

    public InscriptionTableBlockEntity(BlockPos pPos, BlockState pBlockState) {
        super(ModBlockEntities.INSCRIPTION_TABLE_BE.get(), pPos, pBlockState);
    }

    @Override
    public Component m_5446_() {
        return GrimalText.tr("grimal.inscription_table_block.mesa_de_inscricao");
    }

    @Nullable
    @Override
    public AbstractContainerMenu m_7208_(int pContainerId, Inventory pPlayerInventory, Player pPlayer) {
        return new InscriptionTableMenu(pContainerId, pPlayerInventory, this, this.data);
    }

    @NotNull
    @Override
    public <T> LazyOptional<T> getCapability(@NotNull Capability<T> cap, @Nullable Direction side) {
        if(cap == ForgeCapabilities.ITEM_HANDLER) {
            return lazyItemHandler.cast();
        }
        return super.getCapability(cap, side);
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // Wraps the live handler, so capability users read and change the same six slots.
        lazyItemHandler = LazyOptional.of(() -> itemHandler);
    }

    @Override
    public void invalidateCaps() {
        super.invalidateCaps();
        // Invalidating the optional tells its holders to drop the handler reference.
        lazyItemHandler.invalidate();
    }

    @Override
    protected void m_183515_(CompoundTag pTag) {
        // Saves all six slots, the result slot included, under "inventory".
        pTag.m_128365_("inventory", itemHandler.serializeNBT());
        super.m_183515_(pTag);
    }

    @Override
    public void m_142466_(CompoundTag pTag) {
        super.m_142466_(pTag);
        itemHandler.deserializeNBT(pTag.m_128469_("inventory"));
    }

    /**
     * Spills the five input slots at the block position; the result slot only shows what they make.
     */
    public void drops() {
        SimpleContainer inventory = new SimpleContainer(5);
        for (int i = 0; i < 5; i++) {
            inventory.m_6836_(i, itemHandler.getStackInSlot(i));
        }
        Containers.m_19002_(this.f_58857_, this.f_58858_, inventory);
    }

    /**
     * Only sets slot 5 from the current inputs; the inputs are not consumed here.
     */
    private void craftIfValid() {
        SimpleContainer inventory = new SimpleContainer(5);
        for (int i = 0; i < 5; i++) {
            inventory.m_6836_(i, itemHandler.getStackInSlot(i));
        }

        // Uses f_58857_ directly, relying on the caller's non-null check.
        Optional<InscriptionRecipe> match = f_58857_.m_7465_()
                .m_44015_(InscriptionRecipe.Type.INSTANCE, inventory, f_58857_);
 
        if(match.isPresent()) {
            itemHandler.setStackInSlot(5, match.get().m_5874_(inventory, f_58857_.m_9598_()));
        } else {
            // Clearing slot 5 when nothing matches stops a stale result from remaining after an
            // input changes.
            itemHandler.setStackInSlot(5, ItemStack.f_41583_);
        }
    }

    /**
     * Returns the live handler, so changes made through it also run onContentsChanged and
     * crafting.
     */
    public ItemStackHandler getItemHandler() {
        return itemHandler;
    }
}
