/*
 * Lets a player type a channel name for the block at pos and send it to the server, or send an
 * empty name to disconnect. m_7856_ builds the text box, filled in with the starting channel,
 * along with the save, disconnect and close buttons. Pressing Enter in m_7933_ repeats the save
 * button's steps. Save, Enter and disconnect each send PacketSetRedstoneChannel with the true
 * flag, play a click and close the screen.
 */
package com.example.magicmod.screen;

import com.example.magicmod.client.ClientText;
import com.example.magicmod.networking.Messages;
import com.example.magicmod.networking.packet.PacketSetRedstoneChannel;
import com.example.magicmod.util.GrimalText;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;

/**
 * Tela de configuração de canal para um Círculo Transmissor Mágico.
 * Exibe um campo de texto para digitar o nome do canal.
 */
public class TransmitterScreen extends Screen {

    /**
     * The block position sent with every channel packet from this screen.
     */
    private final BlockPos   pos;
    /**
     * The text the input box starts with; never null after construction.
     */
    private final String     initialChannel;
    /**
     * Created again on each m_7856_ run; the save button and the Enter handler read its text.
     */
    private EditBox          channelInput;

    private static final int GUI_W = 265;
    private static final int GUI_H = 130;

    private int lx, ty;

    public TransmitterScreen(BlockPos pos, String initialChannel) {
        super(GrimalText.tr("grimal.transmitter.configurar_transmissor"));
        this.pos            = pos;
        // A null channel becomes "", so the box starts empty.
        this.initialChannel = initialChannel != null ? initialChannel : "";
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Centres the panel; integer division drops any odd pixel.
        lx = (this.f_96543_ - GUI_W) / 2;
        ty = (this.f_96544_ - GUI_H) / 2;

        // Campo de texto do canal
        channelInput = new EditBox(this.f_96547_, lx + 20, ty + 50, GUI_W - 40, 20, GrimalText.tr("grimal.transmitter.canal"));
        // Takes the limit from the packet's own constant, so the box and the packet share one
        // maximum length.
        channelInput.m_94199_(PacketSetRedstoneChannel.MAX_CHANNEL_LENGTH); // Máximo 32 caracteres
        channelInput.m_94144_(this.initialChannel);
        this.m_142416_(channelInput);
        this.m_264313_(channelInput);

        // Botão Confirmar / Salvar
        Button btnConfirm = Button.m_253074_(GrimalText.tr("grimal.transmitter.salvar"), btn -> {
            // Trimming means a name made only of spaces is sent as "", the same as pressing
            // disconnect.
            String text = channelInput.m_94155_().trim();
            Messages.sendToServer(new PacketSetRedstoneChannel(pos, text, true));
            Minecraft.m_91087_().m_91106_().m_120367_(SimpleSoundInstance.m_263171_(SoundEvents.f_12490_, 1.0f));
            this.m_7379_();
        }).m_252987_(lx + 20, ty + 86, 92, 22).m_253136_();
        this.m_142416_(btnConfirm);

        // Botão Desconectar
        Button btnDisconnect = Button.m_253074_(GrimalText.tr("grimal.transmitter.desconectar"), btn -> {
            // Sends an empty name with the same true flag as save, whatever the text box holds.
            Messages.sendToServer(new PacketSetRedstoneChannel(pos, "", true));
            Minecraft.m_91087_().m_91106_().m_120367_(SimpleSoundInstance.m_263171_(SoundEvents.f_12490_, 1.0f));
            this.m_7379_();
        }).m_252987_(lx + 118, ty + 86, 92, 22).m_253136_();
        this.m_142416_(btnDisconnect);

        // Botão fechar
        Button btnClose = Button.m_253074_(Component.m_237113_("§c✕"), btn -> this.m_7379_())
                .m_252987_(lx + GUI_W - 22, ty + 6, 16, 16)
                .m_253136_();
        this.m_142416_(btnClose);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // ENTER confirma
        if (keyCode == 257 || keyCode == 335) {
            // 257 and 335 are the GLFW codes for Enter and keypad Enter. This repeats the save
            // button's steps, so a change to one must be made in the other.
            String text = channelInput.m_94155_().trim();
            Messages.sendToServer(new PacketSetRedstoneChannel(pos, text, true));
            Minecraft.m_91087_().m_91106_().m_120367_(SimpleSoundInstance.m_263171_(SoundEvents.f_12490_, 1.0f));
            this.m_7379_();
            // Returning true consumes the key, so nothing else acts on Enter after the screen
            // closes.
            return true;
        }
        // Every other key goes to the superclass, which passes typing on to the text box.
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partial) {
        this.m_280273_(g); // dim background

        // ── Card principal ─────────────────────────────────────────────
        g.m_280509_(lx, ty, lx + GUI_W, ty + GUI_H, 0xF0100608); // Fundo semi-transparente escuro
        // The red outer border is followed by a darker inner one 1 px inside it.
        g.m_280637_(lx, ty, GUI_W, GUI_H, 0xFF8A1515);           // Borda vermelha
        g.m_280637_(lx + 1, ty + 1, GUI_W - 2, GUI_H - 2, 0xFF4A0A0A); // Borda interna

        // ── Título ─────────────────────────────────────────────────────
        g.m_280056_(this.f_96547_, ClientText.t("grimal.transmitter.circulo_transmissor"), lx + 16, ty + 12, 0xFFAAAA, true);
        g.m_280056_(this.f_96547_, ClientText.t("grimal.transmitter.digite_o_canal_de_frequencia"), lx + 16, ty + 32, 0xAAAAAA, false);

        // Called last so the text box and buttons are drawn over the panel.
        super.m_88315_(g, mouseX, mouseY, partial);
    }

    @Override
    public boolean m_7043_() { return false; }
}
