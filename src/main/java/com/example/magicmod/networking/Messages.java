/*
 * Sets up one Forge SimpleChannel and registers each packet class on it with a numeric id, a
 * direction, a decoding constructor, an encoder and a handler that runs on the main thread. The
 * two send helpers then route messages through that channel. register() must run before any send,
 * because until then INSTANCE is null and both helpers drop the message without any error. Ids
 * come from a counter that advances once per registration, so the order of the messageBuilder
 * calls fixes each packet's wire id, and client and server must register in the same order.
 */
package com.example.magicmod.networking;

import com.example.magicmod.networking.packet.PacketAlertToClient;
import com.example.magicmod.networking.packet.PacketAwakenEye;
import com.example.magicmod.networking.packet.PacketCaptureEntity;
import com.example.magicmod.networking.packet.PacketCastEclipsePower;
import com.example.magicmod.networking.packet.PacketDeleteRedstoneChannel;
import com.example.magicmod.networking.packet.PacketEndKagutsuchi;
import com.example.magicmod.networking.packet.PacketGrimoireCycle;
import com.example.magicmod.networking.packet.PacketOpenReceiverScreen;
import com.example.magicmod.networking.packet.PacketOpenStaffMenu;
import com.example.magicmod.networking.packet.PacketOpenTransmitterScreen;
import com.example.magicmod.networking.packet.PacketPlaceBloodCircle;
import com.example.magicmod.networking.packet.PacketReleaseCaptiveEntity;
import com.example.magicmod.networking.packet.PacketResetCooldownsToClient;
import com.example.magicmod.networking.packet.PacketSelectEclipsePower;
import com.example.magicmod.networking.packet.PacketSetRedstoneChannel;
import com.example.magicmod.networking.packet.PacketSkillTreeAction;
import com.example.magicmod.networking.packet.PacketStartCooldownToClient;
import com.example.magicmod.networking.packet.PacketSyncBlindnessToClient;
import com.example.magicmod.networking.packet.PacketSyncManaToClient;
import com.example.magicmod.networking.packet.PacketTeleportPocketDimension;
import com.example.magicmod.networking.packet.PacketToggleEye;
import com.example.magicmod.networking.packet.PacketTriggerAwakening;
import com.example.magicmod.networking.packet.PacketUpgradeEye;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public class Messages {
    /**
     * Set only by register(); it stays null before that call, and both send helpers check for
     * that.
     */
    private static SimpleChannel INSTANCE;
    /**
     * Discriminator counter starting at 0. Registration order gives PacketSyncManaToClient id 0,
     * PacketAlertToClient id 1, PacketPlaceBloodCircle id 2, and so on up to
     * PacketDeleteRedstoneChannel at id 22.
     */
    private static int packetId = 0;
    /**
     * Both sides accept only an exact string match with this value, so a client and a server
     * holding different values will not talk on this channel. Changing it is how an incompatible
     * packet list or format is kept apart from older peers.
     */
    public static final String PROTOCOL_VERSION = "2"; 

    /**
     * Post-increment returns the current value and then advances it. A second call to register()
     * would keep counting from where the first stopped instead of restarting at 0.
     */
    private static int nextId() {
        return packetId++;
    }

    /**
     * Builds the channel named grimal:messages and then registers every packet. It must run once
     * on both client and server before any packet is sent or received.
     */
    public static void register() {
        SimpleChannel net = NetworkRegistry.ChannelBuilder
                .named(new ResourceLocation("grimal", "messages"))
                .networkProtocolVersion(() -> PROTOCOL_VERSION)
                .clientAcceptedVersions(version -> PROTOCOL_VERSION.equals(version))
                .serverAcceptedVersions(version -> PROTOCOL_VERSION.equals(version))
                .simpleChannel();

        // From this point the send helpers stop dropping messages, even though the registrations
        // below have not been added yet.
        INSTANCE = net;

        // PLAY_TO_CLIENT: the server encodes with toBytes, and the client rebuilds the packet
        // through its FriendlyByteBuf constructor and runs handle on its main thread. The
        // direction also limits which side accepts the packet.
        net.messageBuilder(PacketSyncManaToClient.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
           .decoder(PacketSyncManaToClient::new)
           .encoder(PacketSyncManaToClient::toBytes)
           .consumerMainThread(PacketSyncManaToClient::handle)
           .add();

        net.messageBuilder(PacketAlertToClient.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
           .decoder(PacketAlertToClient::new)
           .encoder(PacketAlertToClient::toBytes)
           .consumerMainThread(PacketAlertToClient::handle)
           .add();

        // PLAY_TO_SERVER: the client builds and sends this packet, and handle runs on the server
        // thread, where the NetworkEvent context supplies the sending player.
        net.messageBuilder(PacketPlaceBloodCircle.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
           .decoder(PacketPlaceBloodCircle::new)
           .encoder(PacketPlaceBloodCircle::toBytes)
           .consumerMainThread(PacketPlaceBloodCircle::handle)
           .add();

        net.messageBuilder(PacketSkillTreeAction.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
           .decoder(PacketSkillTreeAction::new)
           .encoder(PacketSkillTreeAction::toBytes)
           .consumerMainThread(PacketSkillTreeAction::handle)
           .add();

        net.messageBuilder(PacketGrimoireCycle.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
           .decoder(PacketGrimoireCycle::new)
           .encoder(PacketGrimoireCycle::toBytes)
           .consumerMainThread(PacketGrimoireCycle::handle)
           .add();

        net.messageBuilder(PacketOpenStaffMenu.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
           .decoder(PacketOpenStaffMenu::new)
           .encoder(PacketOpenStaffMenu::toBytes)
           .consumerMainThread(PacketOpenStaffMenu::handle)
           .add();

        net.messageBuilder(PacketToggleEye.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
           .decoder(PacketToggleEye::new)
           .encoder(PacketToggleEye::toBytes)
           .consumerMainThread(PacketToggleEye::handle)
           .add();

        net.messageBuilder(PacketUpgradeEye.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
           .decoder(PacketUpgradeEye::new)
           .encoder(PacketUpgradeEye::toBytes)
           .consumerMainThread(PacketUpgradeEye::handle)
           .add();

        net.messageBuilder(PacketAwakenEye.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
           .decoder(PacketAwakenEye::new)
           .encoder(PacketAwakenEye::toBytes)
           .consumerMainThread(PacketAwakenEye::handle)
           .add();

        // Id 9. Inserting a registration anywhere above this line shifts the id of this packet and
        // of every packet after it.
        net.messageBuilder(PacketTriggerAwakening.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
           .decoder(PacketTriggerAwakening::new)
           .encoder(PacketTriggerAwakening::toBytes)
           .consumerMainThread(PacketTriggerAwakening::handle)
           .add();

        net.messageBuilder(PacketSelectEclipsePower.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
           .decoder(PacketSelectEclipsePower::new)
           .encoder(PacketSelectEclipsePower::toBytes)
           .consumerMainThread(PacketSelectEclipsePower::handle)
           .add();

        net.messageBuilder(PacketSyncBlindnessToClient.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
           .decoder(PacketSyncBlindnessToClient::new)
           .encoder(PacketSyncBlindnessToClient::toBytes)
           .consumerMainThread(PacketSyncBlindnessToClient::handle)
           .add();

        net.messageBuilder(PacketEndKagutsuchi.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
           .decoder(PacketEndKagutsuchi::new)
           .encoder(PacketEndKagutsuchi::toBytes)
           .consumerMainThread(PacketEndKagutsuchi::handle)
           .add();

        net.messageBuilder(PacketStartCooldownToClient.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
           .decoder(PacketStartCooldownToClient::new)
           .encoder(PacketStartCooldownToClient::toBytes)
           .consumerMainThread(PacketStartCooldownToClient::handle)
           .add();

        net.messageBuilder(PacketResetCooldownsToClient.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
           .decoder(PacketResetCooldownsToClient::new)
           .encoder(PacketResetCooldownsToClient::toBytes)
           .consumerMainThread(PacketResetCooldownsToClient::handle)
           .add();

        net.messageBuilder(PacketCastEclipsePower.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
           .decoder(PacketCastEclipsePower::new)
           .encoder(PacketCastEclipsePower::toBytes)
           .consumerMainThread(PacketCastEclipsePower::handle)
           .add();

        net.messageBuilder(PacketCaptureEntity.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
           .decoder(PacketCaptureEntity::new)
           .encoder(PacketCaptureEntity::toBytes)
           .consumerMainThread(PacketCaptureEntity::handle)
           .add();

        net.messageBuilder(PacketTeleportPocketDimension.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
           .decoder(PacketTeleportPocketDimension::new)
           .encoder(PacketTeleportPocketDimension::toBytes)
           .consumerMainThread(PacketTeleportPocketDimension::handle)
           .add();

        net.messageBuilder(PacketReleaseCaptiveEntity.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
           .decoder(PacketReleaseCaptiveEntity::new)
           .encoder(PacketReleaseCaptiveEntity::toBytes)
           .consumerMainThread(PacketReleaseCaptiveEntity::handle)
           .add();

        net.messageBuilder(PacketOpenTransmitterScreen.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
           .decoder(PacketOpenTransmitterScreen::new)
           .encoder(PacketOpenTransmitterScreen::toBytes)
           .consumerMainThread(PacketOpenTransmitterScreen::handle)
           .add();

        net.messageBuilder(PacketOpenReceiverScreen.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
           .decoder(PacketOpenReceiverScreen::new)
           .encoder(PacketOpenReceiverScreen::toBytes)
           .consumerMainThread(PacketOpenReceiverScreen::handle)
           .add();

        net.messageBuilder(PacketSetRedstoneChannel.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
           .decoder(PacketSetRedstoneChannel::new)
           .encoder(PacketSetRedstoneChannel::toBytes)
           .consumerMainThread(PacketSetRedstoneChannel::handle)
           .add();

        // Last registration, with id 22. New packets added after this line leave all earlier ids
        // unchanged.
        net.messageBuilder(PacketDeleteRedstoneChannel.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
           .decoder(PacketDeleteRedstoneChannel::new)
           .encoder(PacketDeleteRedstoneChannel::toBytes)
           .consumerMainThread(PacketDeleteRedstoneChannel::handle)
           .add();
    }

    /**
     * Client-to-server send. If register() has not run, the message is discarded silently;
     * otherwise it goes to the connected server over the channel.
     */
    public static <MSG> void sendToServer(MSG message) {
        if (INSTANCE != null) {
            INSTANCE.sendToServer(message);
        }
    }

    /**
     * Sends to the connection of one player through the PLAYER distributor, whose supplier returns
     * the given player. Like sendToServer, it does nothing before register().
     */
    public static <MSG> void sendToPlayer(MSG message, ServerPlayer player) {
        if (INSTANCE != null) {
            INSTANCE.send(PacketDistributor.PLAYER.with(() -> player), message);
        }
    }
}
