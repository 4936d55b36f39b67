// Stand-in for Minecraft 1.20.1: a plain replacement written from how the mod calls it.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

/** What clicking a piece of chat text does. */
public class ClickEvent {
    /**
     * Only RUN_COMMAND exists; Minecraft's Action also has OPEN_URL, SUGGEST_COMMAND,
     * COPY_TO_CLIPBOARD and others.
     */
    public enum Action { RUN_COMMAND }

    final Action action;
    final String value;

    public ClickEvent(Action action, String value) {
        this.action = action;
        this.value = value;
    }

    /** For the host: the commands the clickable parts of a chat line run, in reading order. */
    public static List<String> commands(Component c) {
        List<String> out = new ArrayList<>();
        ClickEvent e = c.m_7383_().clickEvent;
        if (e != null) out.add(e.value);
        for (Component sibling : c.m_7360_()) out.addAll(commands(sibling));
        return out;
    }
}
