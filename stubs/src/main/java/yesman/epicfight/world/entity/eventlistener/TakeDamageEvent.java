// Stand-in for Epic Fight: a plain replacement written from how the mod calls it.
package yesman.epicfight.world.entity.eventlistener;

import net.minecraft.world.damagesource.DamageSource;

public class TakeDamageEvent extends PlayerEvent {
    private final DamageSource source;

    public TakeDamageEvent(DamageSource source) {
        this.source = source;
    }

    public DamageSource getDamageSource() {
        return source;
    }

    /** Posted when an attack reaches the player; cancelling it stops the attack. */
    public static class Attack extends TakeDamageEvent {
        public Attack(DamageSource source) {
            super(source);
        }
    }
}
