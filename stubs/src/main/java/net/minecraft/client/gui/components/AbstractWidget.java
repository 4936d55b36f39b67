// Stand-in for Minecraft 1.20.1: a plain replacement written from how the mod calls it.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * A widget of a screen: a box with a message. It takes a left click inside its box while it is
 * active and visible, whatever its alpha.
 */
public abstract class AbstractWidget {
    private int x;
    private int y;
    protected int f_93618_;
    protected int f_93619_;
    private Component message;
    public boolean f_93623_ = true;
    public boolean f_93624_ = true;
    private boolean focused;
    public Tooltip tooltip;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.f_93618_ = width;
        this.f_93619_ = height;
        this.message = message;
    }

    public int m_252754_() { return x; }

    public int m_252907_() { return y; }

    public int m_5711_() { return f_93618_; }

    public int m_93694_() { return f_93619_; }

    public Component m_6035_() { return message; }

    /** setAlpha: rendering draws nothing. */
    public void m_93650_(float alpha) {}

    public void m_257544_(Tooltip tooltip) { this.tooltip = tooltip; }

    public boolean m_93696_() { return focused; }

    public void m_93692_(boolean focused) { this.focused = focused; }

    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        if (!f_93624_) return;
        m_87963_(g, mouseX, mouseY, partialTick);
        if (tooltip != null && inside(mouseX, mouseY)) {
            g.m_280677_(Minecraft.m_91087_().f_91062_, java.util.List.of(tooltip.message), java.util.Optional.empty(), mouseX, mouseY);
        }
    }

    /** Draws the widget: its message, centred, when it has one. */
    protected void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // In the game this method is abstract; here it gives every widget a default that draws its
        // message.
        String text = message.getString();
        if (!text.isEmpty()) g.m_280137_(Minecraft.m_91087_().f_91062_, text, x + f_93618_ / 2, y + (f_93619_ - 8) / 2, 0xFFFFFF);
    }

    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (!f_93623_ || !f_93624_ || button != 0 || !inside(mouseX, mouseY)) return false;
        // No click sound is played here, while the game plays one before calling onClick.
        m_5716_(mouseX, mouseY);
        return true;
    }

    public void m_5716_(double mouseX, double mouseY) {}

    public boolean m_7933_(int keyCode, int scanCode, int modifiers) { return false; }

    public boolean m_5534_(char c, int modifiers) { return false; }

    private boolean inside(double mx, double my) {
        return mx >= x && my >= y && mx < x + f_93618_ && my < y + f_93619_;
    }
}
