/*
 * Gives fireball entities the base EntityRenderer behaviour plus a texture lookup that returns the
 * grimal magic orb for every fireball.
 */
package com.example.magicmod.client.renderer;

import com.example.magicmod.entity.FireballProjectileEntity;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

/**
 * Renderer of the fireball: a magic orb texture; no model of its own.
 */
public class FireballProjectileRenderer extends EntityRenderer<FireballProjectileEntity> {
    /**
     * The same resource the other orb renderers return, so replacing that file changes all of
     * them.
     */
    private static final ResourceLocation TEXTURE = new ResourceLocation("grimal", "textures/entity/magic_orb.png");

    public FireballProjectileRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public ResourceLocation m_5478_(FireballProjectileEntity entity) {
        return TEXTURE;
    }
}
