// Stand-in for Minecraft 1.20.1: a plain replacement written from how the mod calls it.
package net.minecraft.network.chat;

/** What hovering a piece of chat text shows. */
public class HoverEvent {
    public static class Action<T> {
        /** SHOW_TEXT */
        public static final Action<Component> f_130831_ = new Action<>("show_text");

        final String name;

        private Action(String name) { this.name = name; }
    }

    final Action<?> action;
    final Object value;

    public <T> HoverEvent(Action<T> action, T value) {
        this.action = action;
        this.value = value;
    }
}
