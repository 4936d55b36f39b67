/*
 * Each method builds a screen from the values a packet carried and sets it as the client's current
 * screen, replacing whatever screen was open.
 */
package com.example.magicmod.client;

import com.example.magicmod.mana.RedstoneNetworkSavedData;
import com.example.magicmod.screen.ReceiverScreen;
import com.example.magicmod.screen.TransmitterScreen;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Client-only entry point of the redstone-circle screen packets: opens the transmitter or the
 * receiver screen. Kept apart so the packets never load screen classes on a server.
 */
@OnlyIn(Dist.CLIENT)
public final class ClientRedstoneScreenOpener {
    private ClientRedstoneScreenOpener() {}

    public static void openTransmitterScreen(BlockPos pos, String currentChannel) {
        Minecraft.m_91087_().m_91152_(new TransmitterScreen(pos, currentChannel));
    }

    /**
     * The channel list is passed to the screen as given, with the circle's position and its
     * current channel.
     */
    public static void openReceiverScreen(BlockPos pos, List<RedstoneNetworkSavedData.ChannelInfo> channels, String currentChannel) {
        Minecraft.m_91087_().m_91152_(new ReceiverScreen(pos, channels, currentChannel));
    }
}
