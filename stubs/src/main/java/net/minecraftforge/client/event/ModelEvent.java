// Stand-in for Forge: a plain replacement written from how the mod calls it.
package net.minecraftforge.client.event;

import net.minecraft.resources.ResourceLocation;

public class ModelEvent extends net.minecraftforge.eventbus.api.Event {
    /** Rendering draws nothing here, so no model is loaded. */
    public static class RegisterAdditional extends ModelEvent {
        public void register(ResourceLocation model) {
        }
    }
}
