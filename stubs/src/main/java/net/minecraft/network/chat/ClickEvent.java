// Stand-in for Minecraft 1.20.1: a plain replacement written from how the mod calls it.
package net.minecraft.network.chat;

/** What clicking a piece of chat text does. */
public class ClickEvent {
    public enum Action { RUN_COMMAND }

    final Action action;
    final String value;

    public ClickEvent(Action action, String value) {
        this.action = action;
        this.value = value;
    }
}
