/*
 * Binds a renderer to the Blood Circle block entity whose constructor and render method are both
 * empty, so nothing of the circle is drawn through this renderer.
 */
package com.example.magicmod.client.renderer;

import com.example.magicmod.block.entity.BloodCircleBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

/**
 * Renderer of the Blood Circle block entity (the block's own model is invisible). It draws
 * nothing.
 */
public class BloodCircleBlockEntityRenderer implements BlockEntityRenderer<BloodCircleBlockEntity> {

    public BloodCircleBlockEntityRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void m_6922_(BloodCircleBlockEntity blockEntity, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight, int packedOverlay) {
    }
}
