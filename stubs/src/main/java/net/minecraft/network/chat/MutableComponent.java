// Stand-in for Minecraft 1.20.1: a plain replacement written from how the mod calls it.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;
import net.minecraft.client.resources.language.I18n;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.UnaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The one Component class: literal text (key == null) or a translation key with arguments. A key with
 * no translation shows the key itself and drops the arguments. In a translation, %s and %n$s take the
 * arguments (Components resolved recursively), %% is a %, and any other % code or a missing argument
 * makes the whole translation show unformatted.
 */
public class MutableComponent implements Component {
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%]|$)");

    /**
     * There is no equals or hashCode here, so components compare by identity; Minecraft's compare
     * contents, style and siblings.
     */
    final String text;
    final String key;
    final Object[] args;
    private Style style = Style.f_131099_;
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    @Override public String getString() {
        StringBuilder sb = new StringBuilder(key == null ? text : translate());
        for (Component sibling : siblings) sb.append(sibling.getString());
        return sb.toString();
    }

    private String translate() {
        String format = I18n.lookup(key);
        if (format == null) return key;
        StringBuilder sb = new StringBuilder();
        Matcher m = FORMAT.matcher(format);
        int next = 0, end = 0;
        while (m.find()) {
            sb.append(format, end, m.start());
            end = m.end();
            if (m.group().equals("%%")) {
                sb.append('%');
            } else if (m.group(2).equals("s")) {
                int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                if (index < 0 || index >= args.length) return format;
                sb.append(args[index] instanceof Component c ? c.getString() : String.valueOf(args[index]));
            } else {
                return format;
            }
        }
        return sb.append(format.substring(end)).toString();
    }

    @Override public Style m_7383_() { return style; }

    @Override public List<Component> m_7360_() { return siblings; }

    @Override public MutableComponent m_6881_() {
        MutableComponent copy = new MutableComponent(text, key, args);
        copy.style = style;
        copy.siblings.addAll(siblings);
        return copy;
    }

    /** setStyle */
    public MutableComponent m_6270_(Style style) {
        this.style = style;
        return this;
    }

    /** append */
    public MutableComponent m_7220_(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    /** append(String): appends a literal. */
    public MutableComponent m_130946_(String text) { return m_7220_(Component.m_237113_(text)); }

    /** withStyle(UnaryOperator<Style>) */
    public MutableComponent m_130938_(UnaryOperator<Style> change) { return m_6270_(change.apply(style)); }

    /** withStyle(ChatFormatting) */
    public MutableComponent m_130940_(ChatFormatting format) { return m_6270_(style.m_131140_(format)); }

    /** Debug form, e.g. translation{key='k', args=[...]} or literal{text}, then the siblings. */
    @Override public String toString() {
        String s = key == null ? "literal{" + text + "}" : "translation{key='" + key + "', args=" + Arrays.toString(args) + "}";
        // The style is never shown and the siblings get no siblings= label; Minecraft prints both
        // inside brackets.
        return siblings.isEmpty() ? s : s + siblings;
    }
}
