// Stand-in for Forge: a plain replacement written from how the mod calls it.
package net.minecraftforge.fml;

public enum LogicalSide {
    CLIENT, SERVER;
}
