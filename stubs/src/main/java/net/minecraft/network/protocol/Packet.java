// Stand-in for Minecraft 1.20.1: a plain replacement written from how the mod calls it.
package net.minecraft.network.protocol;

/** A vanilla packet; the stand-in's client shares the server's world, so none is ever sent. */
public interface Packet<T> {
}
