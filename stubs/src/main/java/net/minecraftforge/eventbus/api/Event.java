// Stand-in for Forge's event bus: a plain replacement written from how the mod calls it.
package net.minecraftforge.eventbus.api;

/**
 * Base of every event. An event is cancelable when its class (or a superclass) carries @Cancelable.
 */
public class Event {
    private boolean canceled;

    public boolean isCancelable() {
        for (Class<?> c = getClass(); c != null; c = c.getSuperclass()) {
            if (c.isAnnotationPresent(Cancelable.class)) return true;
        }
        return false;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean cancel) {
        if (!isCancelable()) throw new UnsupportedOperationException("Attempted to cancel an uncancelable event: " + getClass().getName());
        canceled = cancel;
    }
}
