/*
 * Gives frost orb entities the base EntityRenderer behaviour plus a texture lookup that returns
 * the grimal magic orb for every orb.
 */
package com.example.magicmod.client.renderer;

import com.example.magicmod.entity.FrostOrbProjectileEntity;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

/**
 * Renderer of the frost orb: a magic orb texture; no model of its own.
 */
public class FrostOrbProjectileRenderer extends EntityRenderer<FrostOrbProjectileEntity> {
    /**
     * Shared with the other projectile renderers; there is no frost-specific texture here.
     */
    private static final ResourceLocation TEXTURE = new ResourceLocation("grimal", "textures/entity/magic_orb.png");

    public FrostOrbProjectileRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public ResourceLocation m_5478_(FrostOrbProjectileEntity entity) {
        return TEXTURE;
    }
}
