package com.example.magicmod.networking.packet;

import com.example.magicmod.item.ocular.CrimsonInsightEyeItem;
import com.example.magicmod.mana.PlayerManaProvider;
import com.example.magicmod.util.GrimalText;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

public class PacketSelectEclipsePower {
    private final String powerId;

    public PacketSelectEclipsePower(String powerId) {
        // A null id falls back to chamas_negras, so toBytes never writes null.
        this.powerId = powerId != null ? powerId : "chamas_negras";
    }

    public PacketSelectEclipsePower(FriendlyByteBuf buf) {
        // Reads at most 64 characters, the same limit toBytes writes with.
        this.powerId = buf.m_130136_(64);
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.m_130072_(powerId, 64);
    }

    public boolean handle(Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player != null) {
                // Grava na capability de mana do jogador
                player.getCapability(PlayerManaProvider.PLAYER_MANA).ifPresent(mana -> {
                    // When the capability is absent nothing is stored there, yet the item update,
                    // sound and message below still happen.
                    mana.setSelectedEclipsePower(powerId);
                });
                // Também persiste no NBT do item equipado
                ItemStack eye = CrimsonInsightEyeItem.findEquippedOcular(player);
                // Only an equipped Ocular is updated; one merely carried in the inventory keeps
                // its old EclipsePower tag.
                if (!eye.m_41619_()) {
                    eye.m_41784_().m_128359_("EclipsePower", powerId);
                }
                player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                        SoundEvents.f_11887_, SoundSource.PLAYERS, 1.0F, 1.2F);

                // The display name is resolved from the same id just stored.
                Component powerName = CrimsonInsightEyeItem.getEclipsePowerDisplayName(powerId);
                player.m_5661_(GrimalText.tr("grimal.select_eclipse_power.poder_do_eclipse_sintonizado_selecionado", GrimalText.arg("§f", powerName)), true);
            }
        });
        context.setPacketHandled(true);
        return true;
    }
}
