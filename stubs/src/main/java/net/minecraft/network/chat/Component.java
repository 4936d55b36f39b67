// Stand-in for Minecraft 1.20.1: a plain replacement written from how the mod calls it.
package net.minecraft.network.chat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import net.minecraft.ChatFormatting;

import java.util.List;
import java.util.Locale;

/**
 * Chat text: literal or translatable contents, a style, and siblings appended after it. getString()
 * gives the plain text (translations resolved through I18n's language map, § codes kept).
 */
public interface Component {
    /** literal */
    static MutableComponent m_237113_(String text) { return new MutableComponent(text, null, null); }

    /** translatable */
    static MutableComponent m_237115_(String key) { return new MutableComponent(null, key, new Object[0]); }

    /** translatable with arguments (Components, or any value shown as String.valueOf) */
    static MutableComponent m_237110_(String key, Object... args) { return new MutableComponent(null, key, args); }

    /** empty */
    static MutableComponent m_237119_() { return m_237113_(""); }

    String getString();

    /** getStyle */
    Style m_7383_();

    /** getSiblings */
    List<Component> m_7360_();

    /** copy: same contents and style, a new list of the same siblings. */
    MutableComponent m_6881_();

    /** JSON form of components (what the network carries). */
    class Serializer {
        /** toJson */
        public static String m_130703_(Component component) { return write(component).toString(); }

        /** fromJson */
        public static MutableComponent m_130701_(String json) { return read(JsonParser.parseString(json)); }

        private static JsonObject write(Component component) {
            MutableComponent c = (MutableComponent) component;
            JsonObject o = new JsonObject();
            if (c.key == null) {
                o.addProperty("text", c.text);
            } else {
                o.addProperty("translate", c.key);
                JsonArray with = new JsonArray();
                for (Object arg : c.args) with.add(arg instanceof Component a ? write(a) : new JsonPrimitive(String.valueOf(arg)));
                if (!with.isEmpty()) o.add("with", with);
            }
            Style s = c.m_7383_();
            if (s.color != null) o.addProperty("color", s.color.name().toLowerCase(Locale.ROOT));
            if (s.bold) o.addProperty("bold", true);
            if (s.italic) o.addProperty("italic", true);
            if (s.underlined) o.addProperty("underlined", true);
            if (s.strikethrough) o.addProperty("strikethrough", true);
            if (s.obfuscated) o.addProperty("obfuscated", true);
            if (s.clickEvent != null) {
                JsonObject click = new JsonObject();
                click.addProperty("action", s.clickEvent.action.name().toLowerCase(Locale.ROOT));
                click.addProperty("value", s.clickEvent.value);
                o.add("clickEvent", click);
            }
            if (s.hoverEvent != null) {
                JsonObject hover = new JsonObject();
                hover.addProperty("action", s.hoverEvent.action.name);
                hover.add("contents", write((Component) s.hoverEvent.value));
                o.add("hoverEvent", hover);
            }
            if (!c.m_7360_().isEmpty()) {
                JsonArray extra = new JsonArray();
                for (Component sibling : c.m_7360_()) extra.add(write(sibling));
                o.add("extra", extra);
            }
            return o;
        }

        private static MutableComponent read(JsonElement element) {
            if (element.isJsonPrimitive()) return Component.m_237113_(element.getAsString());
            // A JSON array fails here; Minecraft reads it as the first component with the rest
            // appended as siblings.
            JsonObject o = element.getAsJsonObject();
            MutableComponent c;
            if (o.has("translate")) {
                JsonArray with = o.has("with") ? o.getAsJsonArray("with") : new JsonArray();
                Object[] args = new Object[with.size()];
                for (int i = 0; i < args.length; i++) {
                    args[i] = with.get(i).isJsonObject() ? read(with.get(i)) : with.get(i).getAsString();
                }
                c = Component.m_237110_(o.get("translate").getAsString(), args);
            } else {
                c = Component.m_237113_(o.get("text").getAsString());
            }
            Style s = Style.f_131099_;
            // Only named colours are read; a #rrggbb hex colour, which Minecraft accepts, throws
            // IllegalArgumentException here.
            if (o.has("color")) s = s.m_131140_(ChatFormatting.valueOf(o.get("color").getAsString().toUpperCase(Locale.ROOT)));
            if (o.has("bold")) s = s.m_131140_(ChatFormatting.BOLD);
            if (o.has("italic")) s = s.m_131140_(ChatFormatting.ITALIC);
            if (o.has("underlined")) s = s.m_131140_(ChatFormatting.UNDERLINE);
            if (o.has("strikethrough")) s = s.m_131140_(ChatFormatting.STRIKETHROUGH);
            if (o.has("obfuscated")) s = s.m_131140_(ChatFormatting.OBFUSCATED);
            if (o.has("clickEvent")) {
                JsonObject click = o.getAsJsonObject("clickEvent");
                s = s.m_131142_(new ClickEvent(ClickEvent.Action.valueOf(click.get("action").getAsString().toUpperCase(Locale.ROOT)),
                    click.get("value").getAsString()));
            }
            if (o.has("hoverEvent")) {
                // Every hover event is read as show_text, whatever its action; Minecraft also
                // handles show_item and show_entity.
                s = s.m_131144_(new HoverEvent(HoverEvent.Action.f_130831_, read(o.getAsJsonObject("hoverEvent").get("contents"))));
            }
            c.m_6270_(s);
            if (o.has("extra")) {
                for (JsonElement sibling : o.getAsJsonArray("extra")) c.m_7220_(read(sibling));
            }
            return c;
        }
    }
}
