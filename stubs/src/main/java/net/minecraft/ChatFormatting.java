// Stand-in for Minecraft 1.20.1: a plain replacement written from how the mod calls it.
package net.minecraft;

/** The 16 colours and 6 formats, each with its § code character. */
public enum ChatFormatting {
    BLACK('0'), DARK_BLUE('1'), DARK_GREEN('2'), DARK_AQUA('3'), DARK_RED('4'), DARK_PURPLE('5'),
    GOLD('6'), GRAY('7'), DARK_GRAY('8'), BLUE('9'), GREEN('a'), AQUA('b'), RED('c'),
    LIGHT_PURPLE('d'), YELLOW('e'), WHITE('f'),
    OBFUSCATED('k'), BOLD('l'), STRIKETHROUGH('m'), UNDERLINE('n'), ITALIC('o'), RESET('r');

    private final char code;

    ChatFormatting(char code) { this.code = code; }

    /** getByCode: the formatting for a code character (either case), or null. */
    public static ChatFormatting m_126645_(char code) {
        char c = Character.toLowerCase(code);
        for (ChatFormatting f : values()) {
            if (f.code == c) return f;
        }
        return null;
    }

    @Override public String toString() { return "\u00a7" + code; }
}
