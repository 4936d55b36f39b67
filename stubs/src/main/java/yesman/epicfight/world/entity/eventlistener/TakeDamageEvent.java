// Stand-in for Epic Fight: a plain replacement written from how the mod calls it.
package yesman.epicfight.world.entity.eventlistener;

import net.minecraft.world.damagesource.DamageSource;

public class TakeDamageEvent extends PlayerEvent {
    private final DamageSource source;
    private final float amount;

    public TakeDamageEvent(DamageSource source, float amount) {
        this.source = source;
        this.amount = amount;
    }

    public DamageSource getDamageSource() {
        return source;
    }

    public float getAmount() {
        return amount;
    }

    /** Posted when an attack reaches the player; cancelling it stops the attack. */
    public static class Attack extends TakeDamageEvent {
        public Attack(DamageSource source, float amount) {
            super(source, amount);
        }
    }
}
