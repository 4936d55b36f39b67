// Stand-in for Forge: a plain replacement written from how the mod calls it.
package net.minecraftforge.client.event;

import java.util.LinkedHashSet;
import java.util.Set;
import net.minecraft.resources.ResourceLocation;

public class ModelEvent extends net.minecraftforge.eventbus.api.Event {
    /** Records the extra models to load. */
    public static class RegisterAdditional extends ModelEvent {
        public final Set<ResourceLocation> models = new LinkedHashSet<>();

        public void register(ResourceLocation model) {
            models.add(model);
        }
    }
}
