// Stand-in for Epic Fight: a plain replacement written from how the mod calls it.
package yesman.epicfight.world.entity.eventlistener;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

/** A player's Epic Fight event listeners, one per (event type, UUID). */
public class PlayerEventListener {
    private final Map<EventType<?>, Map<UUID, Consumer<?>>> listeners = new HashMap<>();

    public <T extends PlayerEvent> void addEventListener(EventType<T> eventType, UUID uuid, Consumer<T> function) {
        listeners.computeIfAbsent(eventType, k -> new LinkedHashMap<>()).put(uuid, function);
    }

    /** Runs the listeners of the event's type; returns true when the event ended cancelled. */
    @SuppressWarnings("unchecked")
    public <T extends PlayerEvent> boolean triggerEvents(EventType<T> eventType, T event) {
        for (Consumer<?> c : listeners.getOrDefault(eventType, Map.of()).values()) ((Consumer<T>) c).accept(event);
        return event.isCanceled();
    }

    public static class EventType<T extends PlayerEvent> {
        public static final EventType<TakeDamageEvent.Attack> TAKE_DAMAGE_EVENT_ATTACK = new EventType<>();
        public static final EventType<StaminaConsumeEvent> STAMINA_CONSUME_EVENT = new EventType<>();
    }
}
