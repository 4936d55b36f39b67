/*
 * Carries one captive UUID from client to server, where the handler releases that captive from the
 * player's Ocular into the player's current level. The handler finds the Ocular (equipped first,
 * then inventory), requires the pocket level to exist, and refuses any UUID not already in the
 * Ocular's captive list. Entity data comes from the entry's EntityNBT unless a live instance with
 * that UUID is in the pocket, whose current save replaces it. Only after the new entity is added
 * is the pocket instance discarded or the UUID recorded as released, and the entry removed from
 * the item.
 */
package com.example.magicmod.networking.packet;

import com.example.magicmod.item.ocular.CrimsonInsightEyeItem;
import com.example.magicmod.mana.ReleasedCaptivesSavedData;
import com.example.magicmod.util.GrimalText;
import com.example.magicmod.worldgen.dimension.ModDimensions;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;

/**
 * Pedido do cliente: liberar o cativo escolhido pelo seu UUID.
 *
 * O servidor verifica que esse UUID existe de fato na lista de cativos do
 * Ocular do jogador, usa o estado da instância viva no dimensional pocket
 * (ou, se não houver, o snapshot guardado no item) e materializa a entidade
 * ({@code EntityType.loadEntityRecursive}) no mundo do jogador, à frente dele.
 */
public class PacketReleaseCaptiveEntity {

    /**
     * UUID of the captive as listed in the Ocular; the same value finds the live instance in the
     * pocket, while the spawned copy is always given a new one.
     */
    private final UUID captiveUuid;

    public PacketReleaseCaptiveEntity(UUID captiveUuid) {
        this.captiveUuid = captiveUuid;
    }

    public PacketReleaseCaptiveEntity(FriendlyByteBuf buf) {
        // Reads the single UUID that toBytes writes, so the two must change together.
        this.captiveUuid = buf.m_130259_();
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.m_130077_(captiveUuid);
    }

    public boolean handle(Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        // The work runs later on the server thread, since it touches levels, entities and item
        // data; the packet is marked handled before that work runs.
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) return;

            // 1. Pegar o Ocular.
            ItemStack eye = CrimsonInsightEyeItem.findEquippedOcular(player);
            // An empty result from the equipped lookup falls back to the inventory search, and if
            // both are empty the request is dropped with no message.
            if (eye.m_41619_()) eye = CrimsonInsightEyeItem.findOcularInInventory(player);
            if (eye.m_41619_()) return;

            // 2. Dimensional pocket.
            ServerLevel pocketLevel = ModDimensions.getPocketLevel(player.m_20194_());
            // Without the pocket level there is no live-instance lookup, so the request stops
            // silently.
            if (pocketLevel == null) return;
            ServerLevel playerLevel = player.m_284548_();

            // 3. Validar o pedido e recuperar os dados do campo EntityNBT do cache,
            //    quando existir.
            CompoundTag realEntityNBT = null;
            boolean foundInCache = false;
            for (CompoundTag t : CrimsonInsightEyeItem.getCaptiveEntities(eye)) {
                // Entries without a UUID tag are skipped and the first matching entry wins.
                if (t.m_128403_("UUID") && t.m_128342_("UUID").equals(captiveUuid)) {
                    foundInCache = true;
                    // An entry without EntityNBT still counts as found, leaving a live pocket
                    // instance as the only possible data source.
                    if (t.m_128441_("EntityNBT")) {
                        realEntityNBT = t.m_128469_("EntityNBT").m_6426_();
                    }
                    break;
                }
            }
            // Only UUIDs the Ocular already lists can be released; anything else ends silently.
            if (!foundInCache) return;

            // 4. Procurar a entidade pelo UUID real no dimensional pocket.
            Entity pocketEntity = pocketLevel.m_8791_(captiveUuid);

            // A missing or dead instance keeps the item data; a dead but non-null instance still
            // takes the discard branch later rather than being recorded as released.
            if (pocketEntity != null && pocketEntity.m_6084_()) {
                // Solta passageiros e montaria antes de salvar o estado atual.
                pocketEntity.m_20153_();
                pocketEntity.m_8127_();

                // O estado da instância viva substitui o snapshot do item.
                CompoundTag freshSnapshot = new CompoundTag();
                // If the save returns false, the earlier value, possibly null, stays in use.
                if (pocketEntity.m_20223_(freshSnapshot)) {
                    realEntityNBT = freshSnapshot;
                }
            }

            // Null here means neither the item nor a live instance supplied data, which leads to
            // the not-found message.
            if (realEntityNBT != null) {
                // 5. Posição à frente do jogador (olhando para a direção em que ele está a ver).
                Vec3 lookVec = player.m_20154_();
                // Only the horizontal look components are used: looking straight along +X from
                // x=10 gives cx=12.5, and looking steeply up or down shortens the horizontal
                // offset toward zero.
                double cx = player.m_20185_() + lookVec.f_82479_ * 2.5D;
                double cy = player.m_20186_() + 0.1D;
                double cz = player.m_20189_() + lookVec.f_82481_ * 2.5D;

                // 6. Forçar a entidade a nascer onde apontamos usando a tag Pos do NBT.
                ListTag posTag = new ListTag();
                posTag.add(DoubleTag.m_128500_(cx));
                posTag.add(DoubleTag.m_128500_(cy));
                posTag.add(DoubleTag.m_128500_(cz));
                realEntityNBT.m_128365_("Pos", posTag);

                // Novo UUID aleatório para a entidade liberada.
                realEntityNBT.m_128362_("UUID", UUID.randomUUID());

                // The identity lambda applies no extra per-entity change; a null result goes to
                // the cannot-materialize message and leaves the item list, pocket instance and
                // saved data untouched.
                Entity entity = EntityType.m_20645_(
                        realEntityNBT, playerLevel, (e) -> e
                );

                if (entity != null) {
                    // Position is applied directly as well, after loading, alongside the Pos tag
                    // written above.
                    entity.m_6034_(cx, cy, cz);
                    entity.f_19789_ = 0F;

                    // Efeito curto aplicado logo após a soltura.
                    if (entity instanceof LivingEntity living) {
                        // Lasts 12 ticks at amplifier 0.
                        living.m_7292_(new MobEffectInstance(
                                MobEffects.f_19620_, 12, 0
                        ));
                    }

                    playerLevel.m_7967_(entity);

                    // A instância do pocket só é descartada depois de a nova entidade
                    // estar no mundo. Sem instância viva, o UUID é registrado como liberado.
                    if (pocketEntity != null) {
                        pocketEntity.m_146870_();
                    } else {
                        // With no pocket instance to remove, the release is recorded server-wide
                        // against the captive's original UUID.
                        ReleasedCaptivesSavedData.get(player.m_20194_()).add(captiveUuid);
                    }

                    // Partículas dramáticas de saída.
                    playerLevel.m_8767_(ParticleTypes.f_123760_,
                            cx, cy + 1.0D, cz, 50, 0.5D, 0.8D, 0.5D, 0.1D);
                    playerLevel.m_8767_(ParticleTypes.f_123799_,
                            cx, cy + 1.0D, cz, 25, 0.3D, 0.5D, 0.3D, 0.05D);
                    playerLevel.m_6263_(null, cx, cy, cz, SoundEvents.f_12287_,
                            SoundSource.PLAYERS, 1.0F, 1.0F);

                    // 7. Remover o cativo da lista do Ocular.
                    CrimsonInsightEyeItem.removeCaptiveEntity(eye, captiveUuid);

                    // 8. Atualizar UI.
                    player.f_36096_.m_38946_();

                    // The name shown comes from the newly spawned entity.
                    player.m_5661_(GrimalText.tr("grimal.release_captive.kakuriyo_foi_expelido_da_dimensao", GrimalText.arg("§f", entity.m_5446_())), true);
                } else {
                    player.m_5661_(GrimalText.tr("grimal.release_captive.nao_foi_possivel_materializar_a"), true);
                }
            } else {
                player.m_5661_(GrimalText.tr("grimal.release_captive.dados_da_entidade_nao_encontrados"), true);
            }
        });

        context.setPacketHandled(true);
        return true;
    }
}
