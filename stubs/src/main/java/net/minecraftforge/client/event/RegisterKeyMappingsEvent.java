// Stand-in for Forge: a plain replacement written from how the mod calls it.
package net.minecraftforge.client.event;

import net.minecraft.client.KeyMapping;

/** Key mappings are known from the moment they are made, so registering needs nothing more. */
public class RegisterKeyMappingsEvent extends net.minecraftforge.eventbus.api.Event {
    public void register(KeyMapping key) {}
}
