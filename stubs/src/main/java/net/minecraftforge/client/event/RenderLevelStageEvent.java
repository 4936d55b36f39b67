// Stand-in for Forge: a plain replacement written from how the mod calls it.
package net.minecraftforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;

/** Posted while the world is drawn, once per stage. */
public class RenderLevelStageEvent extends net.minecraftforge.eventbus.api.Event {
    private final Stage stage;
    private final PoseStack poseStack;
    private final float partialTick;

    public RenderLevelStageEvent(Stage stage, PoseStack poseStack, float partialTick) {
        this.stage = stage;
        this.poseStack = poseStack;
        this.partialTick = partialTick;
    }

    public Stage getStage() { return stage; }

    public PoseStack getPoseStack() { return poseStack; }

    public float getPartialTick() { return partialTick; }

    public static class Stage {
        /**
         * Only this stage exists here; Forge defines many, such as AFTER_SKY and AFTER_ENTITIES.
         */
        public static final Stage AFTER_PARTICLES = new Stage();
    }
}
