// Stand-in for Forge: a plain replacement written from how the mod calls it.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraftforge.eventbus.api.Event;

/** Posted on each mod bus once per registry (BuiltInRegistries.ORDER), after the mods are constructed. */
public class RegisterEvent extends Event {
    private final ResourceKey<? extends Registry<?>> registryKey;

    public RegisterEvent(ResourceKey<? extends Registry<?>> registryKey) {
        this.registryKey = registryKey;
    }

    /**
     * Only the key here; Forge's event also has getRegistry and register.
     */
    public ResourceKey<? extends Registry<?>> getRegistryKey() { return registryKey; }
}
