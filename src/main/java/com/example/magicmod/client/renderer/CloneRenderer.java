/*
 * Binds the clone entity to the base EntityRenderer, overriding only the texture lookup, which
 * returns the same player skin path for every clone.
 */
package com.example.magicmod.client.renderer;

import com.example.magicmod.entity.CloneEntity;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

/**
 * Renderer of the shadow clone, with the default player skin; no model of its own.
 */
public class CloneRenderer extends EntityRenderer<CloneEntity> {
    /**
     * A path with no namespace resolves under minecraft, so this points at the game's own skin
     * file.
     */
    private static final ResourceLocation TEXTURE = new ResourceLocation("textures/entity/player/wide/steve.png");

    public CloneRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public ResourceLocation m_5478_(CloneEntity entity) {
        return TEXTURE;
    }
}
