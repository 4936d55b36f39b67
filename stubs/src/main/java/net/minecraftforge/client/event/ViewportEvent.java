// Stand-in for Forge: a plain replacement written from how the mod calls it.
package net.minecraftforge.client.event;

public class ViewportEvent extends net.minecraftforge.eventbus.api.Event {
    /** Lets listeners change the field of view of a frame. */
    public static class ComputeFov extends ViewportEvent {
        private double fov;

        public ComputeFov(double fov) {
            this.fov = fov;
        }

        public double getFOV() { return fov; }

        public void setFOV(double fov) { this.fov = fov; }
    }
}
