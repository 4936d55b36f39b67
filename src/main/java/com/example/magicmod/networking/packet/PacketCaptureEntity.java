package com.example.magicmod.networking.packet;

import com.example.magicmod.item.ocular.CrimsonInsightEyeItem;
import com.example.magicmod.mana.GrimalManaManager;
import com.example.magicmod.mana.PlayerMana;
import com.example.magicmod.mana.PlayerManaProvider;
import com.example.magicmod.networking.Messages;
import com.example.magicmod.util.GrimalText;
import com.example.magicmod.worldgen.dimension.ModDimensions;

import java.util.function.Supplier;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.Tags;
import net.minecraftforge.network.NetworkEvent;

import org.joml.Vector3f;

/**
 * [Cliente -> Servidor]
 * Captura a entidade alvo e a envia para a pocket dimension kakuriyo.
 */
public class PacketCaptureEntity {

    private static final int MANA_COST = 250;

    private final int targetEntityId;

    public PacketCaptureEntity(int targetEntityId) {
        this.targetEntityId = targetEntityId;
    }

    /**
     * The read order must match toBytes: one int holding the target entity id.
     */
    public PacketCaptureEntity(FriendlyByteBuf buf) {
        this.targetEntityId = buf.readInt();
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.writeInt(targetEntityId);
    }

    /**
     * The equipped ocular is checked first, then the inventory. Anything that is not an eclipse
     * eye with the "kakuriyo" power yields ItemStack.f_41583_.
     */
    public static ItemStack findKakuriyoEye(ServerPlayer player) {
        ItemStack eye = CrimsonInsightEyeItem.findEquippedOcular(player);
        if (eye.m_41619_()) {
            eye = CrimsonInsightEyeItem.findOcularInInventory(player);
        }
        if (eye.m_41619_() || !CrimsonInsightEyeItem.isEclipse(eye)) return ItemStack.f_41583_;
        // Putting the literal first keeps this false rather than throwing if the power id is null.
        if (!"kakuriyo".equals(CrimsonInsightEyeItem.getEclipsePowerId(eye))) return ItemStack.f_41583_;
        return eye;
    }

    /**
     * Avaliado no servidor: só entidades vivas não-jogadoras, fora da pocket dimension,
     * que não sejam chefões, que possam mudar de dimensão e sem outro dono.
     */
    private static boolean isCapturable(ServerPlayer player, Entity target) {
        if (!(target instanceof LivingEntity)) return false;
        if (target instanceof Player) return false;
        if (ModDimensions.isPocketDimension(player.m_284548_())) return false;

        if (target.m_6095_().m_204039_(Tags.EntityTypes.BOSSES)) return false;

        if (!target.m_6072_()) return false;

        // Não rouba entidades que pertencem a outro jogador.
        if (target instanceof OwnableEntity ownable
                && ownable.m_21805_() != null
                && !ownable.m_21805_().equals(player.m_20148_())) return false;

        return true;
    }

    /**
     * Validation and world changes run in the enqueued task. This always reports the packet as
     * handled.
     */
    public boolean handle(Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) return;

            ItemStack eye = findKakuriyoEye(player);
            if (eye.m_41619_()) {
                player.m_5661_(
                        GrimalText.tr("grimal.cast_eclipse_power.requer_o_olho_do_eclipse"), true);
                return;
            }

            Entity target = player.m_284548_().m_6815_(targetEntityId);
            // The id is resolved in the sender's current level, so an entity in any other
            // dimension comes back null and is ignored.
            if (target == null || !target.m_6084_() || target == player) return;

            // A distância é validada no servidor.
            if (player.m_20280_(target) > 6.0 * 6.0) {
                player.m_5661_(
                        GrimalText.tr("grimal.capture.o_alvo_esta_a_mais"), true);
                return;
            }

            if (!isCapturable(player, target)) {
                player.m_5661_(
                        GrimalText.tr("grimal.capture.invalid_target"), true);
                return;
            }

            ServerLevel pocket = ModDimensions.getPocketLevel(player.m_20194_());
            // Without a pocket level the request ends silently, with no message and no cost.
            if (pocket == null) return;

            // Too little mana ends the request before the target is dismounted below.
            if (!GrimalManaManager.hasEnoughMana(player, MANA_COST)) {
                player.m_5661_(
                        GrimalText.tr("grimal.capture.mana_insuficiente_para_capturar_a"), true);
                return;
            }

            // --- Tudo validado: agora mexe no mundo e consome ---
            target.m_20153_();
            target.m_8127_();

            // Posição aleatória ao redor do centro da arena.
            double dropX = 0.5 + (player.m_217043_().m_188500_() - 0.5) * 10.0;
            double dropZ = 0.5 + (player.m_217043_().m_188500_() - 0.5) * 10.0;

            CompoundTag nbt = new CompoundTag();
            if (!target.m_20223_(nbt)) return; // sem persistência, não há captura
            ListTag pos = new ListTag();
            pos.add(DoubleTag.m_128500_(dropX));
            pos.add(DoubleTag.m_128500_(67.0));
            pos.add(DoubleTag.m_128500_(dropZ));
            // Overwriting Pos makes the loaded copy start at the arena drop point at y 67 instead
            // of the original's coordinates.
            nbt.m_128365_("Pos", pos);

            // Só consome mana e remove o original depois que a cópia foi carregada na pocket.
            Entity moved = EntityType.m_20645_(nbt, pocket, e -> e);
            if (moved == null) {
                player.m_5661_(
                        GrimalText.tr("grimal.capture.failed"), true);
                return;
            }

            // Mana is charged only after the copy exists. If it is short, the copy is never added
            // to the pocket and the original is not removed.
            if (!GrimalManaManager.consumeMana(player, MANA_COST)) {
                player.m_5661_(
                        GrimalText.tr("grimal.capture.mana_insuficiente_para_capturar_a"), true);
                return;
            }

            // Capturar aumenta a cegueira ocular e sincroniza com o cliente.
            player.getCapability(PlayerManaProvider.PLAYER_MANA).ifPresent((PlayerMana mana) -> {
                mana.addOcularBlindness(15);
                Messages.sendToPlayer(new PacketSyncBlindnessToClient(mana.getOcularBlindness()), player);
            });

            // The original target is recorded on the eye before it is removed below.
            CrimsonInsightEyeItem.addCaptiveEntity(eye, target);

            // Efeitos no local do alvo e do jogador.
            double midY = target.m_20186_() + target.m_20206_() * 0.5;
            player.m_284548_().m_8767_(
                    new DustParticleOptions(new Vector3f(0.7f, 0.15f, 0.95f), 1.8f),
                    target.m_20185_(), midY, target.m_20189_(), 60, 0.4, target.m_20206_() * 0.4, 0.4,
                    0.08);
            player.m_284548_().m_8767_(ParticleTypes.f_123789_,
                    target.m_20185_(), midY, target.m_20189_(), 50, 0.5, target.m_20206_() * 0.4, 0.5, 0.12);
            player.m_284548_().m_8767_(ParticleTypes.f_123799_,
                    target.m_20185_(), midY, target.m_20189_(), 30, 0.3, 0.3, 0.3, 0.05);
            player.m_284548_().m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(), SoundEvents.f_12287_, SoundSource.PLAYERS, 1.0f, 1.0f);
            player.m_284548_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_12287_, SoundSource.PLAYERS, 1.0f, 1.0f);

            // Registra a cópia na pocket e só então remove o original.
            moved.m_6034_(dropX, 67.0, dropZ);
            moved.f_19789_ = 0.0f;
            pocket.m_7967_(moved);
            target.m_146870_();

            pocket.m_8767_(ParticleTypes.f_123760_, dropX, 67.5, dropZ, 30, 0.4, 0.6, 0.4, 0.05);
            pocket.m_6263_(null, dropX, 67.0, dropZ, SoundEvents.f_12287_, SoundSource.PLAYERS, 1.0f, 1.0f);

            player.m_5661_(
                    GrimalText.tr("grimal.capture.kakuriyo_foi_tragado_para_sua",
                            GrimalText.arg("§f", target.m_5446_())),
                    true);
        });
        context.setPacketHandled(true);
        return true;
    }
}
