// Stand-in for Minecraft 1.20.1: a plain replacement written from how the mod calls it.
package net.minecraft.util;

public class Mth {
    /** lerp */
    public static float m_14179_(float delta, float start, float end) {
        return start + delta * (end - start);
    }

    /** floor */
    public static int m_14107_(double value) {
        return (int) Math.floor(value);
    }
}
