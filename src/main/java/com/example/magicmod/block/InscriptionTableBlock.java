/*
 * Defines a block that owns one InscriptionTableBlockEntity per position and draws with the MODEL
 * render shape. m_142194_ creates that entity. m_6810_ spills the entity's inputs through drops()
 * when the block is replaced by one with a different m_60734_. m_6227_ opens the entity's menu
 * through NetworkHooks when m_5776_ is false.
 */
package com.example.magicmod.block;

import com.example.magicmod.block.entity.InscriptionTableBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.network.NetworkHooks;

import org.jetbrains.annotations.Nullable;

public class InscriptionTableBlock extends BaseEntityBlock {
    public InscriptionTableBlock(BlockBehaviour.Properties pProperties) {
        super(pProperties);
    }
    @Override
    public RenderShape m_7514_(BlockState pState) {
        return RenderShape.MODEL;
    }
    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pPos, BlockState pState) {
        return new InscriptionTableBlockEntity(pPos, pState);
    }
    @Override
    public void m_6810_(BlockState pState, Level pLevel, BlockPos pPos, BlockState pNewState, boolean pIsMoving) {
        // Contents are spilled only when the old and new states differ by m_60734_, so a state
        // change that keeps the same value keeps the inventory in place.
        if(pState.m_60734_() != pNewState.m_60734_()) {
            BlockEntity blockEntity = pLevel.m_7702_(pPos);
            if(blockEntity instanceof InscriptionTableBlockEntity) {
                ((InscriptionTableBlockEntity) blockEntity).drops();
            }
        }
        // The drop step runs before this super call and reads the entity at pPos.
        super.m_6810_(pState, pLevel, pPos, pNewState, pIsMoving);
    }
    @Override
    public InteractionResult m_6227_(BlockState pState, Level pLevel, BlockPos pPos, Player pPlayer, InteractionHand pHand, BlockHitResult pHit) {
        // The screen is opened only where m_5776_ is false, and the ServerPlayer cast depends on
        // being on that branch.
        if(!pLevel.m_5776_()) {
            BlockEntity entity = pLevel.m_7702_(pPos);
            if(!(entity instanceof InscriptionTableBlockEntity)) {
                // A missing or foreign entity at pPos fails loudly instead of silently opening
                // nothing.
                throw new IllegalStateException("Inscription table container provider is missing!");
            }
            NetworkHooks.openScreen((ServerPlayer) pPlayer, (InscriptionTableBlockEntity) entity, pPos);
        }
        // Both branches return a result derived from the same m_5776_ flag.
        return InteractionResult.m_19078_(pLevel.m_5776_());
    }
}
