// Stand-in for Minecraft 1.20.1: a plain replacement written from how the mod calls it.
package net.minecraft.world.phys.shapes;

/** Who asks for a shape; the stand-in's shapes never depend on it. */
public interface CollisionContext {
    /** empty */
    static CollisionContext m_82749_() {
        return new CollisionContext() {};
    }
}
