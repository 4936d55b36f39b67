// Stand-in for Forge: a plain replacement written from how the mod calls it.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Cancelable;

public class InputEvent extends net.minecraftforge.eventbus.api.Event {
    /** A mouse wheel turn; cancelling it stops the hotbar from scrolling. */
    @Cancelable
    public static class MouseScrollingEvent extends InputEvent {
        private final double scrollDelta;

        public MouseScrollingEvent(double scrollDelta) {
            this.scrollDelta = scrollDelta;
        }

        public double getScrollDelta() { return scrollDelta; }
    }
}
