// Stand-in for Forge's event bus: a plain replacement written from how the mod calls it.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** Registers the @SubscribeEvent methods of an object (instance methods) or of a class (static methods). */
    void register(Object target);

    <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> eventType, Consumer<T> consumer);

    /** Posts an event to its listeners; returns true when it ended cancelled. */
    boolean post(Event event);
}
