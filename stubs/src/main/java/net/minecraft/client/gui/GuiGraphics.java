// Stand-in for Minecraft 1.20.1: a plain replacement written from how the mod calls it.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/** Draws nothing; keeps the text drawn through it (§ codes removed), in drawing order. */
public class GuiGraphics {
    public final List<String> lines = new ArrayList<>();
    private final PoseStack pose = new PoseStack();

    public PoseStack m_280168_() { return pose; }

    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        String plain = Font.strip(text);
        if (!plain.isEmpty()) lines.add(plain);
        return x + font.m_92895_(text);
    }

    public int m_280488_(Font font, String text, int x, int y, int color) {
        return m_280056_(font, text, x, y, color, true);
    }

    public void m_280137_(Font font, String text, int x, int y, int color) {
        m_280056_(font, text, x - font.m_92895_(text) / 2, y, color, true);
    }

    /**
     * The image argument and position are ignored, and tooltip lines are kept even when empty.
     */
    public void m_280677_(Font font, List<Component> tooltip, Optional<?> image, int x, int y) {
        for (Component line : tooltip) lines.add(Font.strip(line.getString()));
    }

    /** A fill across the whole width of the screen (a veil or band over the view) is kept as "fill x0,y0 x1,y1 #aarrggbb". */
    public void m_280509_(int x0, int y0, int x1, int y1, int color) {
        if (x0 <= 0 && x1 >= net.minecraft.client.Minecraft.m_91087_().m_91268_().m_85445_() && y1 > y0) {
            lines.add(String.format("fill %d,%d %d,%d #%08x", x0, y0, x1, y1, color));
        }
    }

    public void m_280637_(int x, int y, int width, int height, int color) {}

    public void m_280163_(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int texWidth, int texHeight) {}

    public void m_280218_(ResourceLocation texture, int x, int y, int u, int v, int width, int height) {}
}
