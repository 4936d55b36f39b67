/*
 * Lets a player tune the block at pos to a redstone channel, delete a channel, or clear empty
 * channels, picking from a paged list of channel records given at construction. m_7856_ builds a
 * select button and a delete button for each channel on the current page, plus close, clean-up and
 * arrow buttons. m_88315_ draws the matching cards with the same page arithmetic, so the two must
 * agree on slot positions. The page field and the channels list are shared state: handlers change
 * them and then call m_232761_ so the buttons are built again. Selecting and clean-up send a
 * packet and close the screen, while deleting edits the local list and stays open.
 */
package com.example.magicmod.screen;

import com.example.magicmod.client.ClientText;
import com.example.magicmod.mana.RedstoneNetworkSavedData;
import com.example.magicmod.networking.Messages;
import com.example.magicmod.networking.packet.PacketDeleteRedstoneChannel;
import com.example.magicmod.networking.packet.PacketSetRedstoneChannel;
import com.example.magicmod.util.GrimalText;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;

/**
 * Tela de seleção de canal para um Círculo Receptor Mágico.
 * Exibe uma lista paginada de todos os canais registrados no servidor.
 * Permite selecionar um, deletar um, ou limpar canais vazios.
 */
public class ReceiverScreen extends Screen {

    /**
     * Sent in PacketSetRedstoneChannel when a channel is selected; the delete packets carry only a
     * channel name.
     */
    private final BlockPos pos;
    /**
     * The constructor keeps the list it is given rather than a copy, so removals made by the
     * delete button also change the caller's list.
     */
    private final List<RedstoneNetworkSavedData.ChannelInfo> channels;
    /**
     * Compared case-insensitively with each channel name; an empty string means the receiver is
     * tuned to nothing.
     */
    private String currentChannel;

    private static final int GUI_W = 275;
    private static final int GUI_H = 196;
    /**
     * Top-left corner of the panel, recomputed in m_7856_ and then read by m_88315_ for every
     * shape it draws.
     */
    private int lx, ty;

    /**
     * Zero-based page index; it lives in a field so it survives the widget rebuild that follows
     * each arrow or delete click.
     */
    private int page = 0;
    /**
     * Three cards fit the panel: slots sit 42 px apart from ty + 46 and are 36 px tall, so the
     * last ends at ty + 166, just above the bottom button row at ty + 171.
     */
    private static final int CHANNELS_PER_PAGE = 3;

    public ReceiverScreen(BlockPos pos, List<RedstoneNetworkSavedData.ChannelInfo> channels, String currentChannel) {
        super(GrimalText.tr("grimal.receiver.configurar_receptor"));
        this.pos            = pos;
        // A null list becomes an empty one so the size and isEmpty checks below never meet null.
        this.channels       = channels != null ? channels : new ArrayList<>();
        // A null current channel becomes "", which can only match a channel whose name is itself
        // empty.
        this.currentChannel = currentChannel != null ? currentChannel : "";
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Centres the panel; if f_96543_ is 427, lx = (427 - 275) / 2 = 76, with integer division
        // dropping any half pixel.
        lx = (f_96543_ - GUI_W) / 2;
        ty = (f_96544_ - GUI_H) / 2;

        // Renderiza os canais da página atual
        int startIdx = page * CHANNELS_PER_PAGE;
        // Clamps the slice to the list end; with 7 channels on page 2, startIdx is 6 and endIdx is
        // min(9, 7) = 7, so one card is built.
        int endIdx = Math.min(startIdx + CHANNELS_PER_PAGE, channels.size());

        // Cards are inset 12 px from each side of the panel, leaving 251 px of width.
        int cardW = GUI_W - 24;
        int cardX = lx + 12;

        for (int i = startIdx; i < endIdx; i++) {
            RedstoneNetworkSavedData.ChannelInfo info = channels.get(i);
            String chName = info.name;
            int slotIdx = i - startIdx;
            // Each slot steps down 42 px; slot 2 lands at ty + 130.
            int cardY = ty + 46 + slotIdx * 42;
            // Decided once when the button is built, so both the label and what a click does
            // follow the channel as it was at that moment.
            boolean isCurrent = chName.equalsIgnoreCase(currentChannel);

            // Botão selecionar/desconectar
            String btnText = isCurrent ? ClientText.t("grimal.receiver.ativo") : ClientText.t("grimal.receiver.sintonizar");
            // The click handler captures chName and isCurrent from this loop pass, not from the
            // fields at click time.
            Button btnSelect = Button.m_253074_(Component.m_237113_(btnText), btn -> {
                // Clicking the active channel sends an empty target, which disconnects the
                // receiver; any other channel is sent by name.
                String target = isCurrent ? "" : chName;
                // The third argument is false here, while TransmitterScreen sends the same packet
                // with true.
                Messages.sendToServer(new PacketSetRedstoneChannel(pos, target, false));
                Minecraft.m_91087_().m_91106_().m_120367_(SimpleSoundInstance.m_263171_(SoundEvents.f_12490_, 1.0f));
                // The screen closes without updating currentChannel, so any change only shows up
                // if the screen is opened again.
                this.m_7379_(); // Fecha a tela após escolher
            }).m_252987_(cardX + cardW - 90, cardY + 8, 62, 20).m_253136_();
            this.m_142416_(btnSelect);

            // Botão deletar canal individual
            Button btnDelete = Button.m_253074_(Component.m_237113_("§c\uD83D\uDDD1"), btn -> {
                // A single delete sends the channel name with false, while the clean-up button
                // sends an empty name with true.
                Messages.sendToServer(new PacketDeleteRedstoneChannel(chName, false));
                Minecraft.m_91087_().m_91106_().m_120367_(SimpleSoundInstance.m_263171_(SoundEvents.f_12490_, 1.0f));
                // Removes the card locally at once, without waiting for the server, so the rebuilt
                // page no longer shows it.
                this.channels.remove(info);
                if (isCurrent) this.currentChannel = "";
                // Steps back a page when the current one is now past the end. With 4 channels on
                // page 1, deleting the only card there leaves 3, and 1 * 3 >= 3 moves the page to
                // 0. The page > 0 check keeps page 0 when the list empties.
                if (page * CHANNELS_PER_PAGE >= channels.size() && page > 0) {
                    page--;
                }
                // Rebuilds the buttons from the updated list and page, since the existing buttons
                // still hold the removed channel.
                this.m_232761_(); // Reconstrói os widgets da tela
            }).m_252987_(cardX + cardW - 24, cardY + 8, 20, 20).m_253136_();
            this.m_142416_(btnDelete);
        }

        // Botão fechar
        Button btnClose = Button.m_253074_(Component.m_237113_("§c✕"), btn -> this.m_7379_())
                .m_252987_(lx + GUI_W - 22, ty + 6, 16, 16)
                .m_253136_();
        this.m_142416_(btnClose);
        
        // Botões de navegação
        if (page > 0) {
            // Only added when page > 0, so page can never go negative through this button.
            Button btnPrev = Button.m_253074_(Component.m_237113_("◀"), btn -> {
                page--;
                this.m_232761_();
            }).m_252987_(lx + 12, ty + GUI_H - 25, 24, 16).m_253136_();
            this.m_142416_(btnPrev);
        }
        
        int cleanW = 106;
        // Centres the clean-up button: (275 - 106) / 2 = 84 px from the left edge, between the two
        // arrow buttons.
        int cleanX = lx + (GUI_W - cleanW) / 2;
        Button btnClean = Button.m_253074_(GrimalText.tr("grimal.receiver.limpar_vazios"), btn -> {
            // Clean-up is sent as an empty name with the true flag; the screen then closes instead
            // of pruning the local list.
            Messages.sendToServer(new PacketDeleteRedstoneChannel("", true));
            Minecraft.m_91087_().m_91106_().m_120367_(SimpleSoundInstance.m_263171_(SoundEvents.f_12490_, 1.0f));
            this.m_7379_();
        }).m_252987_(cleanX, ty + GUI_H - 25, cleanW, 16).m_253136_();
        this.m_142416_(btnClean);
        
        // The next arrow appears only when channels remain past this page; with 6 channels on page
        // 1, endIdx is 6 and no arrow is added.
        if (endIdx < channels.size()) {
            Button btnNext = Button.m_253074_(Component.m_237113_("▶"), btn -> {
                page++;
                this.m_232761_();
            }).m_252987_(lx + GUI_W - 36, ty + GUI_H - 25, 24, 16).m_253136_();
            this.m_142416_(btnNext);
        }
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partial) {
        // The backdrop is drawn first so the panel and cards paint over it.
        this.m_280273_(g);

        // ── Background ─────────────────────────────────────────────────
        g.m_280509_(lx, ty, lx + GUI_W, ty + GUI_H, 0xF00A0A16); // Fundo semi-transparente escuro
        g.m_280637_(lx, ty, GUI_W, GUI_H, 0xFF2A45A0);          // Borda externa
        // A second outline 1 px inside the first gives the panel a two-tone border.
        g.m_280637_(lx + 1, ty + 1, GUI_W - 2, GUI_H - 2, 0xFF142055); // Borda interna

        // ── Título ─────────────────────────────────────────────────────
        g.m_280056_(this.f_96547_, ClientText.t("grimal.receiver.circulo_receptor"), lx + 14, ty + 10, 0xFFAACC, true);
        g.m_280056_(this.f_96547_, ClientText.t("grimal.receiver.selecione_um_canal_registrado_para"), lx + 14, ty + 23, 0xAAAAAA, false);

        // ── Separador ──────────────────────────────────────────────────
        g.m_280509_(lx + 12, ty + 36, lx + GUI_W - 12, ty + 37, 0x444488FF);

        // With no channels, m_7856_'s loop added no card buttons, so only the close and clean-up
        // buttons sit over this message.
        if (this.channels.isEmpty()) {
            g.m_280137_(this.f_96547_, ClientText.t("grimal.receiver.nenhum_canal_transmissor_registrado"),
                    lx + GUI_W/2, ty + 75, 0xFFAAAA);
            g.m_280137_(this.f_96547_, ClientText.t("grimal.receiver.coloque_um_circulo_transmissor_no"),
                    lx + GUI_W/2, ty + 95, 0x888888);
            g.m_280137_(this.f_96547_, ClientText.t("grimal.receiver.e_nomeie_um_canal_para"),
                    lx + GUI_W/2, ty + 107, 0x777777);
        } else {
            // Renderiza os canais da página atual
            int startIdx = page * CHANNELS_PER_PAGE;
            // Same slice arithmetic as m_7856_, so each card drawn here lines up with its select
            // and delete buttons.
            int endIdx = Math.min(startIdx + CHANNELS_PER_PAGE, channels.size());
            
            int cardW = GUI_W - 24;
            int cardX = lx + 12;

            for (int i = startIdx; i < endIdx; i++) {
                RedstoneNetworkSavedData.ChannelInfo info = channels.get(i);
                String chName = info.name;
                int slotIdx = i - startIdx;
                int cardY = ty + 46 + slotIdx * 42;
                boolean isCurrent = chName.equalsIgnoreCase(currentChannel);

                // Card do canal
                int cardBg = isCurrent ? 0x881E2B48 : 0x88101424;
                // Cards are 36 px tall, leaving a 6 px gap before the next 42 px slot.
                g.m_280509_(cardX, cardY, cardX + cardW, cardY + 36, cardBg);
                
                // ── Borda colorida baseada no status do canal ────────────────────
                int borderColor = isCurrent ? 0xFF5080E0 : (info.transmitters == 0 ? 0xFF883333 : 0xFF2A3555);
                // The border shows status: blue for the current channel, red for a channel with
                // zero transmitters, muted blue otherwise; being current wins over being empty.
                g.m_280637_(cardX, cardY, cardW, 36, borderColor);

                // Nome do canal
                String safeName = this.f_96547_.m_92834_(chName, cardW - 98);
                g.m_280056_(this.f_96547_, "§f§l" + safeName, cardX + 8, cardY + 7, 0xFFFFFF, true);
                
                // Informa quantos transmissores estão sintonizando aquela frequência
                if (info.transmitters == 0) {
                    g.m_280056_(this.f_96547_, ClientText.t("grimal.receiver.sem_transmissor_vazio"), cardX + 8, cardY + 20, 0xFFAAAA, false);
                } else {
                    if (isCurrent) {
                        g.m_280056_(this.f_96547_, ClientText.t("grimal.receiver.canal_conectado_tx", info.transmitters), cardX + 8, cardY + 20, 0xFFEE88, false);
                    } else {
                        g.m_280056_(this.f_96547_, ClientText.t("grimal.receiver.transmissor_es_ativo_s", info.transmitters), cardX + 8, cardY + 20, 0x88FFAA, false);
                    }
                }
            }
            
            // Indicador de página, in the title row, clear of the clean-up button that fills the
            // middle of the bottom row.
            int totalPages = (int) Math.ceil(channels.size() / (double) CHANNELS_PER_PAGE);
            // totalPages rounds up; 7 channels give ceil(7 / 3.0) = 3. The label shows page + 1,
            // so users see pages starting at 1.
            if (totalPages > 1) {
                String pageStr = ClientText.t("grimal.pocket_dimension.pag", page + 1, totalPages);
                g.m_280137_(this.f_96547_, pageStr, lx + GUI_W - 60, ty + 10, 0xAAAAAA);
            }
        }

        // Called last so the buttons are drawn on top of the cards.
        super.m_88315_(g, mouseX, mouseY, partial);
    }

    @Override
    public boolean m_7043_() { return false; }
}
