// Stand-in for Forge: a plain replacement written from how the mod calls it.
package net.minecraftforge.fml.config;

public class ModConfig {
    /**
     * No SERVER type here, unlike Forge.
     */
    public enum Type { COMMON, CLIENT }
}
