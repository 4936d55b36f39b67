// Stand-in for Minecraft 1.20.1: a plain replacement written from how the mod calls it.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

/** The look of a component: colour, formats, click and hover events. Immutable; withX give a changed copy. */
public class Style {
    /** EMPTY */
    public static final Style f_131099_ = new Style(null, false, false, false, false, false, null, null);

    final ChatFormatting color;
    /**
     * The formats are plain booleans, so unset and false are one state; Minecraft keeps a Boolean
     * that may be null, and its Style also defines equals.
     */
    final boolean bold, italic, underlined, strikethrough, obfuscated;
    final ClickEvent clickEvent;
    final HoverEvent hoverEvent;

    Style(ChatFormatting color, boolean bold, boolean italic, boolean underlined, boolean strikethrough,
          boolean obfuscated, ClickEvent clickEvent, HoverEvent hoverEvent) {
        this.color = color;
        this.bold = bold;
        this.italic = italic;
        this.underlined = underlined;
        this.strikethrough = strikethrough;
        this.obfuscated = obfuscated;
        this.clickEvent = clickEvent;
        this.hoverEvent = hoverEvent;
    }

    /** applyFormat: a colour replaces the colour, a format turns on, RESET gives the empty style. */
    public Style m_131140_(ChatFormatting format) {
        return switch (format) {
            case RESET -> f_131099_;
            case BOLD -> new Style(color, true, italic, underlined, strikethrough, obfuscated, clickEvent, hoverEvent);
            case ITALIC -> new Style(color, bold, true, underlined, strikethrough, obfuscated, clickEvent, hoverEvent);
            case UNDERLINE -> new Style(color, bold, italic, true, strikethrough, obfuscated, clickEvent, hoverEvent);
            case STRIKETHROUGH -> new Style(color, bold, italic, underlined, true, obfuscated, clickEvent, hoverEvent);
            case OBFUSCATED -> new Style(color, bold, italic, underlined, strikethrough, true, clickEvent, hoverEvent);
            default -> new Style(format, bold, italic, underlined, strikethrough, obfuscated, clickEvent, hoverEvent);
        };
    }

    /** withClickEvent */
    public Style m_131142_(ClickEvent event) {
        return new Style(color, bold, italic, underlined, strikethrough, obfuscated, event, hoverEvent);
    }

    /** withHoverEvent */
    public Style m_131144_(HoverEvent event) {
        return new Style(color, bold, italic, underlined, strikethrough, obfuscated, clickEvent, event);
    }
}
