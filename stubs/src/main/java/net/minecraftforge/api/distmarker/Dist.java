// Stand-in for Forge: a plain replacement written from how the mod calls it.
package net.minecraftforge.api.distmarker;

public enum Dist {
    CLIENT, DEDICATED_SERVER;
}
