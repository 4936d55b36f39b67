/*
 * Gives laser beam entities the base EntityRenderer behaviour plus a texture lookup that returns
 * one fixed resource for every beam.
 */
package com.example.magicmod.client.renderer;

import com.example.magicmod.entity.LaserBeamEntity;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

/**
 * Renderer of the laser beam entity, with the texture of the staff's beam; no model of its own.
 */
public class LaserBeamRenderer extends EntityRenderer<LaserBeamEntity> {
    /**
     * The shared grimal magic orb file, the same resource the projectile renderers return.
     */
    private static final ResourceLocation TEXTURE = new ResourceLocation("grimal", "textures/entity/magic_orb.png");

    public LaserBeamRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public ResourceLocation m_5478_(LaserBeamEntity entity) {
        return TEXTURE;
    }
}
