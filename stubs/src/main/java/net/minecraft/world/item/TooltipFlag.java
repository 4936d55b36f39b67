// Stand-in for Minecraft 1.20.1: a plain replacement written from how the mod calls it.
package net.minecraft.world.item;

/** Whether tooltips show advanced details. */
public interface TooltipFlag {
    Default f_256752_ = new Default(false);

    boolean m_7050_();

    record Default(boolean advanced) implements TooltipFlag {
        @Override
        public boolean m_7050_() {
            return advanced;
        }
    }
}
