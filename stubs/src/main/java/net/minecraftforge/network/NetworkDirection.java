// Stand-in for Forge: a plain replacement written from how the mod calls it.
package net.minecraftforge.network;

public enum NetworkDirection {
    /**
     * No login directions, unlike Forge.
     */
    PLAY_TO_SERVER, PLAY_TO_CLIENT;
}
