// Stand-in for Minecraft 1.20.1: a plain replacement written from how the mod calls it.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;

/**
 * A screen: a title, a size, and widgets. Clicks go to the widgets in the order they were added;
 * keys and typed characters go to the focused widget.
 */
public abstract class Screen {
    protected final Component f_96539_;
    protected Minecraft f_96541_;
    protected Font f_96547_;
    public int f_96543_;
    public int f_96544_;
    private final List<AbstractWidget> f_96540_ = new ArrayList<>();
    private final List<AbstractWidget> f_169369_ = new ArrayList<>();
    private AbstractWidget focused;

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    public Component m_96636_() { return f_96539_; }

    /** Opens the screen at the given size: builds its widgets, then posts ScreenEvent.Init.Post. */
    public void m_6575_(Minecraft minecraft, int width, int height) {
        this.f_96541_ = minecraft;
        this.f_96547_ = minecraft.f_91062_;
        this.f_96543_ = width;
        this.f_96544_ = height;
        m_232761_();
        // Only the Post event is posted; Forge also posts ScreenEvent.Init.Pre before the widgets
        // are built, and listeners of that event never run here.
        MinecraftForge.EVENT_BUS.post(new ScreenEvent.Init.Post(this, this::m_142416_));
    }

    protected void m_7856_() {}

    protected void m_232761_() {
        m_169413_();
        focused = null;
        m_7856_();
    }

    protected <T extends AbstractWidget> T m_142416_(T widget) {
        f_169369_.add(widget);
        f_96540_.add(widget);
        return widget;
    }

    protected void m_169413_() {
        f_169369_.clear();
        f_96540_.clear();
    }

    /** The widgets that take clicks and keys, in order. */
    public List<AbstractWidget> m_6702_() { return f_96540_; }

    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        for (AbstractWidget widget : List.copyOf(f_169369_)) widget.m_88315_(g, mouseX, mouseY, partialTick);
    }

    public void m_280273_(GuiGraphics g) {}

    public void m_86600_() {}

    public boolean m_6375_(double mouseX, double mouseY, int button) {
        for (AbstractWidget widget : List.copyOf(f_96540_)) {
            if (widget.m_6375_(mouseX, mouseY, button)) {
                if (f_96540_.contains(widget)) m_7522_(widget);
                return true;
            }
        }
        return false;
    }

    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 256 && m_6913_()) {
            m_7379_();
            return true;
        }
        // Tab and the arrow keys do not move focus here, unlike the game, which moves between
        // widgets with them.
        return focused != null && focused.m_7933_(keyCode, scanCode, modifiers);
    }

    public boolean m_5534_(char c, int modifiers) {
        return focused != null && focused.m_5534_(c, modifiers);
    }

    public void m_7522_(AbstractWidget widget) {
        if (focused != null) focused.m_93692_(false);
        focused = widget;
        if (widget != null) widget.m_93692_(true);
    }

    protected void m_264313_(AbstractWidget widget) {
        m_7522_(widget);
    }

    public boolean m_6913_() { return true; }

    public void m_7379_() {
        f_96541_.m_91152_(null);
    }

    public void m_7861_() {}

    public boolean m_7043_() { return true; }

    /** True while shift is held, which here is while the local player sneaks. */
    public static boolean m_96638_() {
        Minecraft mc = Minecraft.m_91087_();
        return mc.f_91074_ != null && mc.f_91074_.m_6144_();
    }
}
