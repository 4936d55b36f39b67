// Stand-in for Forge: a plain replacement written from how the mod calls it.
package net.minecraftforge.eventbus.api;

public enum EventPriority {
    /**
     * Forge has a fifth value, LOWEST, after LOW.
     */
    HIGHEST, HIGH, NORMAL, LOW;
}
