/*
 * Client screen listing the entities stored on the crimson insight eye, three per page, with a
 * button to release each one. m_7856_ reads the captive-entity tags from the equipped eye, or else
 * one in the inventory, and adds release, close and page buttons for the current page. m_88315_
 * reads the same list again and draws the cards at matching y positions. The page field survives
 * rebuilds, so the arrow buttons change it and call m_232761_ to lay out the widgets for the new
 * page. Releasing sends a packet with the entity's UUID and closes the screen.
 */
package com.example.magicmod.screen;

import com.example.magicmod.client.ClientText;
import com.example.magicmod.item.ocular.CrimsonInsightEyeItem;
import com.example.magicmod.networking.Messages;
import com.example.magicmod.networking.packet.PacketReleaseCaptiveEntity;
import com.example.magicmod.util.GrimalText;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

// ============================================================
//  Pocket Dimension GUI (Kakuriyo)
//  Shows captive entities stored in the eye.
//  Allows releasing entities.
// ============================================================
public class PocketDimensionScreen extends Screen {

    /**
     * Null when built with the no-argument constructor; the close button then passes null to
     * m_91152_.
     */
    private final Screen parent;
    private int lx, ty;
    private static final int GUI_W = 240, GUI_H = 190;

    /**
     * Zero-based page index, kept across rebuilds and used by both m_7856_ and m_88315_ to choose
     * the same slice.
     */
    private int page = 0;
    private static final int ITEMS_PER_PAGE = 3;

    public PocketDimensionScreen(Screen parent) {
        super(GrimalText.tr("grimal.pocket_dimension.dimensao_de_bolso"));
        this.parent = parent;
    }

    // default constructor if called without parent
    public PocketDimensionScreen() {
        this(null);
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        lx = (f_96543_ - GUI_W) / 2;
        ty = (f_96544_ - GUI_H) / 2;

        Player player = Minecraft.m_91087_().f_91074_;
        // With no local player, only the background frame's buttons are skipped as well; nothing
        // is read.
        if (player == null) return;

        ItemStack eye = CrimsonInsightEyeItem.findEquippedOcular(player);
        if (eye.m_41619_())
            eye = CrimsonInsightEyeItem.findOcularInInventory(player);

        List<CompoundTag> entities = CrimsonInsightEyeItem.getCaptiveEntities(eye);
        // Worked slice: with 7 entities on page 2, startIdx = 6 and endIdx = min(9, 7) = 7, so one
        // card is shown.
        int startIdx = page * ITEMS_PER_PAGE;
        int endIdx = Math.min(startIdx + ITEMS_PER_PAGE, entities.size());

        for (int i = startIdx; i < endIdx; i++) {
            CompoundTag entry = entities.get(i);
            // Entries without a UUID get no release button, but m_88315_ still draws their card.
            if (!entry.m_128403_("UUID")) continue;
            UUID uuid = entry.m_128342_("UUID");

            int slotIdx = i - startIdx;
            // Cards are 34 high and 38 apart; the release button sits 7 pixels into its card and
            // is 20 high.
            int cardY = ty + 46 + slotIdx * 38;
            // After the packet and a UI sound the screen is closed rather than rebuilt, so the
            // list is only read again when the screen is reopened.
            Button btnExpel = Button.m_253074_(GrimalText.tr("grimal.pocket_dimension.expelir"), btn -> {
                Messages.sendToServer(new PacketReleaseCaptiveEntity(uuid));
                Minecraft.m_91087_().m_91106_().m_120367_(
                        SimpleSoundInstance
                                .m_263171_(SoundEvents.f_12490_, 1.0F));
                Minecraft.m_91087_().m_91152_(null);
            }).m_252987_(lx + GUI_W - 74, cardY + 7, 62, 20).m_253136_();
            m_142416_(btnExpel);
        }

        Button btnClose = Button.m_253074_(Component.m_237113_("§c✕"),
                btn -> Minecraft.m_91087_().m_91152_(parent))
                .m_252987_(lx + GUI_W - 22, ty + 6, 16, 16)
                .m_253136_();
        m_142416_(btnClose);

        // The previous-page arrow exists only past the first page.
        if (page > 0) {
            Button btnPrev = Button.m_253074_(Component.m_237113_("◀"), btn -> {
                page--;
                m_232761_();
            }).m_252987_(lx + 12, ty + GUI_H - 24, 24, 16).m_253136_();
            m_142416_(btnPrev);
        }

        // The next-page arrow appears only while entries remain beyond this page, e.g. 6 entities
        // on page 1 gives endIdx 6, so there is no arrow.
        if (endIdx < entities.size()) {
            Button btnNext = Button.m_253074_(Component.m_237113_("▶"), btn -> {
                page++;
                m_232761_();
            }).m_252987_(lx + GUI_W - 36, ty + GUI_H - 24, 24, 16).m_253136_();
            m_142416_(btnNext);
        }
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_280273_(g);

        // Background
        g.m_280509_(lx, ty, lx + GUI_W, ty + GUI_H, 0xF00A0414);
        // Two outlines, an outer light-purple one and a darker one inset by one pixel, frame the
        // filled panel.
        g.m_280637_(lx, ty, GUI_W, GUI_H, 0xFF7A20B0);
        g.m_280637_(lx + 1, ty + 1, GUI_W - 2, GUI_H - 2, 0xFF350E50);

        g.m_280056_(f_96547_, ClientText.t("grimal.pocket_dimension.kakuriyo_dimensao_de_bolso"), lx + 12, ty + 10, 0xFFAAFF, true);
        g.m_280056_(f_96547_, ClientText.t("grimal.pocket_dimension.entidades_aprisionadas_no_olho_carmesim"), lx + 12, ty + 22, 0xAAAAAA, false);
        g.m_280509_(lx + 12, ty + 34, lx + GUI_W - 12, ty + 35, 0x55FFAA00);

        Player player = Minecraft.m_91087_().f_91074_;
        if (player == null) return;

        ItemStack eye = CrimsonInsightEyeItem.findEquippedOcular(player);
        if (eye.m_41619_())
            eye = CrimsonInsightEyeItem.findOcularInInventory(player);

        List<CompoundTag> entities = CrimsonInsightEyeItem.getCaptiveEntities(eye);

        // An empty list shows usage hints instead of cards; no page label is drawn then.
        if (entities.isEmpty()) {
            g.m_280137_(f_96547_, ClientText.t("grimal.pocket_dimension.nenhuma_entidade_selada_na_dimensao"), lx + GUI_W / 2, ty + 80, 0x888888);
            g.m_280137_(f_96547_, ClientText.t("grimal.pocket_dimension.segure_a_tecla_c_mirando"), lx + GUI_W / 2, ty + 102, 0x777777);
            g.m_280137_(f_96547_, ClientText.t("grimal.pocket_dimension.por_4_segundos_para_suga"), lx + GUI_W / 2, ty + 114, 0x555555);
        } else {
            int startIdx = page * ITEMS_PER_PAGE;
            int endIdx = Math.min(startIdx + ITEMS_PER_PAGE, entities.size());

            for (int i = startIdx; i < endIdx; i++) {
                CompoundTag entry = entities.get(i);
                int slotIdx = i - startIdx;
                int cardY = ty + 46 + slotIdx * 38;

                // Card bg
                g.m_280509_(lx + 10, cardY, lx + GUI_W - 10, cardY + 34, 0x88180A28);
                g.m_280637_(lx + 10, cardY, GUI_W - 20, 34, 0xFF5A1E85);

                // Name, Type, Health and MaxHealth are the keys addCaptiveEntity writes; an empty
                // name falls back to the unknown-entity label.
                String name = entry.m_128461_("Name");
                if (name.isEmpty()) name = ClientText.t("grimal.pocket_dimension.entidade_desconhecida");
                String type = entry.m_128461_("Type");
                // Missing health reads as 0 and missing max health as 20.
                float hp = entry.m_128441_("Health") ? entry.m_128457_("Health") : 0f;
                float maxHp = entry.m_128441_("MaxHealth") ? entry.m_128457_("MaxHealth") : 20f;

                g.m_280056_(f_96547_, "§f§l" + name, lx + 16, cardY + 6, 0xFFFFFF, true);
                // Drops a namespace prefix, e.g. "minecraft:zombie" becomes "zombie"; ids without
                // a colon are kept whole.
                String cleanType = type.contains(":") ? type.substring(type.indexOf(":") + 1) : type;
                g.m_280056_(f_96547_, "§8[" + cleanType + "] §c❤ " + String.format("%.0f", hp) + "/" + String.format("%.0f", maxHp), lx + 16, cardY + 18, 0xFFAA88, false);
            }

            // Rounded up, so 7 entities give 3 pages; the label is drawn only when there is more
            // than one page.
            int totalPages = (int) Math.ceil((double) entities.size() / ITEMS_PER_PAGE);
            if (totalPages > 1) {
                String pageStr = ClientText.t("grimal.pocket_dimension.pag", page + 1, totalPages);
                g.m_280137_(f_96547_, pageStr, lx + GUI_W / 2, ty + GUI_H - 20, 0xAAAAAA);
            }
        }

        // Buttons are drawn after the cards so they stay on top of the card backgrounds.
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
