// Stand-in for Epic Fight: a plain replacement written from how the mod calls it.
package yesman.epicfight.world.entity.eventlistener;

/** Posted before stamina is spent; listeners may change the amount. */
public class StaminaConsumeEvent extends PlayerEvent {
    private float amount;

    public StaminaConsumeEvent(float amount) {
        this.amount = amount;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }
}
