// Stand-in for Minecraft 1.20.1: a plain replacement written from how the mod calls it.
package net.minecraft.world.level.material;

/** The fluid in a block: none, or water. */
public class FluidState {
    /**
     * Only these two fixed states exist here, unlike Minecraft, where each fluid and level has its
     * own state.
     */
    public static final FluidState EMPTY = new FluidState(true);
    public static final FluidState WATER = new FluidState(false);

    private final boolean empty;

    private FluidState(boolean empty) {
        this.empty = empty;
    }

    /** isEmpty */
    public boolean m_76178_() { return empty; }
}
