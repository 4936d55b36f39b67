// Stand-in for Forge: a plain replacement written from how the mod calls it.
package net.minecraftforge.common.capabilities;

import net.minecraftforge.eventbus.api.Event;

/** Mod bus: capability types are declared here (CapabilityManager makes them on demand anyway). */
public class RegisterCapabilitiesEvent extends Event {
    public <T> void register(Class<T> type) {
    }
}
