// Stand-in for Minecraft 1.20.1: a plain replacement written from how the mod calls it.
package net.minecraft.core;

/** A reference to a registered value. */
public interface Holder<T> {
    /** value */
    T m_203334_();
}
