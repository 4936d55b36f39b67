// Stand-in for Minecraft 1.20.1: a plain replacement written from how the mod calls it.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;

/** The in-game HUD. The action bar text is kept for 60 ticks and every non-empty one is logged. */
public class Gui {
    /** Action bar messages not yet printed by the host. */
    public final List<Component> overlayLog = new ArrayList<>();
    private Component overlayMessage;
    private int overlayTime;

    /**
     * The animate flag is ignored here; in the game it makes the action bar text cycle colour.
     */
    public void m_93063_(Component message, boolean animate) {
        overlayMessage = message;
        overlayTime = 60;
        if (!message.getString().isEmpty()) overlayLog.add(message);
    }

    /** One client tick: the action bar text fades after 60 ticks. */
    public void tick() {
        if (overlayTime > 0 && --overlayTime == 0) overlayMessage = null;
    }

    /** The action bar text shown now, or "" when none. */
    public String overlayText() {
        return overlayMessage == null ? "" : Font.strip(overlayMessage.getString());
    }
}
