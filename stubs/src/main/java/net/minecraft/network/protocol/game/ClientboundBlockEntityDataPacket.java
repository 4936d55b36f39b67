// Stand-in for Minecraft 1.20.1: a plain replacement written from how the mod calls it.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.block.entity.BlockEntity;

/** A block entity's update for the client (never sent: the client level shows the server's block entities). */
public class ClientboundBlockEntityDataPacket implements Packet<ClientGamePacketListener> {
    private ClientboundBlockEntityDataPacket() {
    }

    /** create */
    public static ClientboundBlockEntityDataPacket m_195640_(BlockEntity blockEntity) {
        // Ignores blockEntity; Minecraft's packet keeps its position, type and update tag.
        return new ClientboundBlockEntityDataPacket();
    }
}
