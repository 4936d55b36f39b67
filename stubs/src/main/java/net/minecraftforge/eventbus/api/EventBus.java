// Stand-in for Forge's event bus: a plain replacement written from how the mod calls it.
package net.minecraftforge.eventbus.api;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * The bus behind MinecraftForge.EVENT_BUS and each mod's bus. Listeners are kept ordered by priority
 * (then by registration); a listener gets the events that are instances of its event class (and, for a
 * GenericEvent, whose generic type equals the listener's type argument).
 */
public class EventBus implements IEventBus {
    private record Listener(EventPriority priority, boolean receiveCanceled, Class<?> type, Type generic, Consumer<Event> action) {}

    private final List<Listener> listeners = new ArrayList<>();

    @Override
    public void register(Object target) {
        // Registering the same target twice adds its listeners twice here. Forge ignores the
        // second call.
        boolean statics = target instanceof Class<?>;
        Class<?> cls = statics ? (Class<?>) target : target.getClass();
        for (Method m : cls.getMethods()) {
            SubscribeEvent sub = m.getAnnotation(SubscribeEvent.class);
            if (sub == null || Modifier.isStatic(m.getModifiers()) != statics) continue;
            if (m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
                throw new IllegalArgumentException("Bad @SubscribeEvent method " + m);
            }
            Type generic = null;
            if (m.getGenericParameterTypes()[0] instanceof ParameterizedType p && p.getActualTypeArguments()[0] instanceof Class<?> c) {
                generic = c;
            }
            Object receiver = statics ? null : target;
            add(new Listener(sub.priority(), sub.receiveCanceled(), m.getParameterTypes()[0], generic, e -> invoke(m, receiver, e)));
        }
    }

    private static void invoke(Method m, Object receiver, Event e) {
        try {
            m.invoke(receiver, e);
        } catch (InvocationTargetException ex) {
            Throwable c = ex.getCause();
            if (c instanceof RuntimeException r) throw r;
            if (c instanceof Error r) throw r;
            throw new RuntimeException(c);
        } catch (IllegalAccessException ex) {
            throw new RuntimeException(ex);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> eventType, Consumer<T> consumer) {
        // Here a GenericEvent type given to addListener receives every type argument. Forge
        // refuses it and requires addGenericListener.
        add(new Listener(priority, receiveCanceled, eventType, null, (Consumer<Event>) consumer));
    }

    private void add(Listener l) {
        int i = listeners.size();
        while (i > 0 && listeners.get(i - 1).priority().ordinal() > l.priority().ordinal()) i--;
        listeners.add(i, l);
    }

    @Override
    public boolean post(Event event) {
        for (Listener l : List.copyOf(listeners)) {
            if (!l.type().isInstance(event)) continue;
            if (l.generic() != null && event instanceof GenericEvent<?> g && !l.generic().equals(g.getGenericType())) continue;
            if (event.isCanceled() && !l.receiveCanceled()) continue;
            l.action().accept(event);
        }
        return event.isCanceled();
    }
}
