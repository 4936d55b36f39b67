// Stand-in for Minecraft 1.20.1: a plain replacement written from how the mod calls it.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

/** The text shown when the pointer rests on a widget. */
public class Tooltip {
    public final Component message;

    private Tooltip(Component message) { this.message = message; }

    public static Tooltip m_257550_(Component message) { return new Tooltip(message); }
}
