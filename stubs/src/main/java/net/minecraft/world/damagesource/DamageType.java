// Stand-in for Minecraft 1.20.1: a plain replacement written from how the mod calls it.
package net.minecraft.world.damagesource;

/** A kind of damage; only its message id is kept. */
public class DamageType {
    final String msgId;

    public DamageType(String msgId) {
        this.msgId = msgId;
    }
}
