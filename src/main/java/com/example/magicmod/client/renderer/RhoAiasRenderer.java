/*
 * Gives Rho Aias entities the base EntityRenderer behaviour plus a texture lookup that returns the
 * grimal magic orb for every barrier.
 */
package com.example.magicmod.client.renderer;

import com.example.magicmod.entity.RhoAiasEntity;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

/**
 * Renderer of the Rho Aias barrier: a magic orb texture; no model of its own.
 */
public class RhoAiasRenderer extends EntityRenderer<RhoAiasEntity> {
    /**
     * The same magic orb resource as the projectile renderers return.
     */
    private static final ResourceLocation TEXTURE = new ResourceLocation("grimal", "textures/entity/magic_orb.png");

    public RhoAiasRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public ResourceLocation m_5478_(RhoAiasEntity entity) {
        return TEXTURE;
    }
}
