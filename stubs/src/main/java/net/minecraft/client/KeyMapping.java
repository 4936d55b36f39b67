// Stand-in for Minecraft 1.20.1: a plain replacement written from how the mod calls it.
package net.minecraft.client;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A named key binding. The host presses and releases it; isDown reports whether it is held, and
 * each press adds a click that consumeClick takes back one at a time.
 */
public class KeyMapping {
    /** Every key mapping made, by name (e.g. "key.forward"). */
    private static final Map<String, KeyMapping> ALL = new LinkedHashMap<>();

    private final String name;
    private boolean down;
    private int clickCount;

    /**
     * The key code and category are ignored, so only the host presses it; Minecraft binds the key
     * code to the keyboard and groups mappings by category.
     */
    public KeyMapping(String name, int keyCode, String category) {
        this.name = name;
        ALL.put(name, this);
    }

    public boolean m_90857_() { return down; }

    public boolean m_90859_() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public void m_7249_(boolean down) { this.down = down; }

    /** The host presses the key: it is held and counts one click. */
    public void press() {
        down = true;
        clickCount++;
    }

    /** The key mapping whose name is NAME, or whose name ends with ".NAME" (e.g. "forward"); null if none. */
    public static KeyMapping find(String name) {
        KeyMapping exact = ALL.get(name);
        if (exact != null) return exact;
        for (KeyMapping k : ALL.values()) {
            if (k.name.endsWith("." + name)) return k;
        }
        return null;
    }
}
