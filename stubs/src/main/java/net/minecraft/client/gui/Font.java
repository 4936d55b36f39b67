// Stand-in for Minecraft 1.20.1: a plain replacement written from how the mod calls it.
package net.minecraft.client.gui;

/** Text metrics: every visible character is 6 pixels wide; § codes take no room. */
public class Font {
    /**
     * Counts 6 pixels for every character, where the game's font measures each glyph's own width.
     */
    public int m_92895_(String text) {
        String plain = strip(text);
        return 6 * plain.codePointCount(0, plain.length());
    }

    public String m_92834_(String text, int maxWidth) {
        int width = 0;
        int i = 0;
        while (i < text.length()) {
            if (text.charAt(i) == '\u00a7') {
                i = Math.min(text.length(), i + 2);
                continue;
            }
            if (width + 6 > maxWidth) break;
            width += 6;
            i += Character.charCount(text.codePointAt(i));
        }
        return text.substring(0, i);
    }

    /** The text without its § formatting codes. */
    public static String strip(String text) {
        return String.valueOf(text).replaceAll("\u00a7.?", "");
    }
}
