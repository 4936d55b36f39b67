// Stand-in for Forge's event bus: a plain replacement written from how the mod calls it.
package net.minecraftforge.eventbus.api;

import java.lang.reflect.Type;

/** An event whose listeners are also matched by a type argument (AttachCapabilitiesEvent<Entity>). */
public class GenericEvent<T> extends Event {
    private final Class<T> type;

    public GenericEvent(Class<T> type) {
        this.type = type;
    }

    public Type getGenericType() {
        return type;
    }
}
