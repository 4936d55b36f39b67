// Stand-in for Epic Fight: a plain replacement written from how the mod calls it.
package yesman.epicfight.world.entity.eventlistener;

/** Base of the events a PlayerEventListener passes to its listeners. */
public class PlayerEvent {
    private boolean canceled;

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }
}
