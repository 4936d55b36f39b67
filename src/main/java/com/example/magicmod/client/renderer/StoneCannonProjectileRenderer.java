/*
 * Gives stone cannonball entities the base EntityRenderer behaviour plus a texture lookup that
 * returns the grimal magic orb for every projectile.
 */
package com.example.magicmod.client.renderer;

import com.example.magicmod.entity.StoneCannonProjectileEntity;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

/**
 * Renderer of the stone cannonball: a magic orb texture; no model of its own.
 */
public class StoneCannonProjectileRenderer extends EntityRenderer<StoneCannonProjectileEntity> {
    /**
     * Shared with the other orb renderers; there is no stone-specific texture in this class.
     */
    private static final ResourceLocation TEXTURE = new ResourceLocation("grimal", "textures/entity/magic_orb.png");

    public StoneCannonProjectileRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public ResourceLocation m_5478_(StoneCannonProjectileEntity entity) {
        return TEXTURE;
    }
}
