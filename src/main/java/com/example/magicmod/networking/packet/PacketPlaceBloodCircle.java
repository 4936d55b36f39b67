/*
 * Client request, with no payload, to draw a blood circle where the player is looking, allowed
 * only while the bleeding effect is active. The server picks a spot from a 5-block line of sight
 * or falls back to a short vertical scan two blocks ahead. It then places the circle with its
 * scroll flag and owner, consumes the effect, and plays sounds and particles. The first successful
 * placement for each player also grants a guide book, tracked by a flag in the player's persistent
 * data.
 */
package com.example.magicmod.networking.packet;

import com.example.magicmod.block.BloodCircleBlock;
import com.example.magicmod.block.entity.BloodCircleBlockEntity;
import com.example.magicmod.init.ModBlocks;
import com.example.magicmod.init.ModEffects;
import com.example.magicmod.util.GrimalText;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.registries.ForgeRegistries;

import org.joml.Vector3f;

public class PacketPlaceBloodCircle {

    public PacketPlaceBloodCircle() {}
    public PacketPlaceBloodCircle(FriendlyByteBuf buf) {}
    public void toBytes(FriendlyByteBuf buf) {}

    public boolean handle(Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) return;

            // REQUER que o sangramento esteja ativo
            if (player.m_21023_(ModEffects.BLEEDING.get())) {
                ServerLevel level = player.m_284548_();
                HitResult hitResult = player.m_19907_(5.0D, 1.0F, false);
                BlockPos placePos = null;

                if (hitResult.m_6662_() == HitResult.Type.BLOCK) {
                    BlockHitResult blockHit = (BlockHitResult) hitResult;
                    BlockPos clickedPos = blockHit.m_82425_();
                    BlockState clickedState = level.m_8055_(clickedPos);

                    // Clicking a scroll block puts the circle in its place; any other block is
                    // accepted only through its top face, and only if the space above is empty or
                    // holds a scroll.
                    if (clickedState.m_60713_(ModBlocks.SCROLL_BLOCK.get())) {
                        placePos = clickedPos;
                    }
                    else if (blockHit.m_82434_() == Direction.UP) {
                        BlockPos checkPos = clickedPos.m_7494_();
                        BlockState state = level.m_8055_(checkPos);
                        if (level.m_46859_(checkPos) || state.m_60713_(ModBlocks.SCROLL_BLOCK.get())) {
                            placePos = checkPos;
                        }
                    }
                }

                // Fallback when the sight line missed or hit an unusable spot: aim at a point two
                // blocks ahead horizontally along the look vector, e.g. a player at x 10.3 with
                // look x 0.5 targets x 11.3.
                if (placePos == null) {
                    Vec3 lookVec = player.m_20154_();
                    double px = player.m_20185_() + (lookVec.f_82479_ * 2.0D);
                    double pz = player.m_20189_() + (lookVec.f_82481_ * 2.0D);

                    BlockPos basePos = BlockPos.m_274561_(px, player.m_20186_(), pz);

                    // Checks five heights, from one above the player's level down to three below,
                    // and takes the first replaceable spot whose block beneath passes the
                    // upward-face check, so higher spots win.
                    for (int i = 1; i >= -3; i--) {
                        BlockPos checkPos = basePos.m_6630_(i);
                        BlockState checkState = level.m_8055_(checkPos);
                        BlockState belowState = level.m_8055_(checkPos.m_7495_());

                        boolean isReplaceable = level.m_46859_(checkPos) || checkState.m_60713_(ModBlocks.SCROLL_BLOCK.get());
                        if (belowState.m_60783_(level, checkPos.m_7495_(), Direction.UP) && isReplaceable) {
                            placePos = checkPos;
                            break;
                        }
                    }
                }

                if (placePos != null) {
                    BlockState targetState = level.m_8055_(placePos);
                    // The circle's SCROLL property records whether the target held a scroll block
                    // before it was replaced.
                    boolean hasScroll = targetState.m_60713_(ModBlocks.SCROLL_BLOCK.get());

                    BlockState circleState = ModBlocks.BLOOD_CIRCLE.get().m_49966_()
                            .m_61124_(BloodCircleBlock.SCROLL, hasScroll);

                    level.m_46597_(placePos, circleState);

                    // Salvando o UUID do Dono!
                    BlockEntity be = level.m_7702_(placePos);
                    if (be instanceof BloodCircleBlockEntity circleBe) {
                        circleBe.setOwnerUUID(player.m_20148_());
                    }

                    // GASTA o efeito de sangrar ao fechar o pacto!
                    player.m_21195_(ModEffects.BLEEDING.get());

                    // Both sounds and the 30 dark red dust particles are centred on the block,
                    // just above its floor.
                    level.m_6263_(null, placePos.m_123341_() + 0.5D, placePos.m_123342_() + 0.1D, placePos.m_123343_() + 0.5D, SoundEvents.f_11868_, SoundSource.PLAYERS, 1.0F, 1.0F);
                    level.m_6263_(null, placePos.m_123341_() + 0.5D, placePos.m_123342_() + 0.1D, placePos.m_123343_() + 0.5D, SoundEvents.f_12436_, SoundSource.PLAYERS, 0.6F, 0.8F);

                    Vector3f color = new Vector3f(0.8F, 0.0F, 0.0F);
                    DustParticleOptions particles = new DustParticleOptions(color, 1.2F);
                    level.m_8767_(particles, placePos.m_123341_() + 0.5D, placePos.m_123342_() + 0.1D, placePos.m_123343_() + 0.5D, 30, 0.3D, 0.0D, 0.3D, 0.05D);

                    // Entrega do grimório (Patchouli) apenas uma vez por jogador
                    CompoundTag data = player.getPersistentData();
                    // The flag is set before the book item is looked up, so the grant is attempted
                    // at most once per player.
                    if (!data.m_128471_("HasReceivedMagicBook")) {
                        data.m_128379_("HasReceivedMagicBook", true);

                        // Procura o item direto no banco de registros. Fallback seguro contra "crash".
                        Item bookItem = ForgeRegistries.ITEMS.getValue(new ResourceLocation("patchouli", "guide_book"));

                        // The book is built only when the lookup yields an item other than null or
                        // the default item constant.
                        if (bookItem != null && bookItem != Items.f_41852_) {
                            ItemStack book = new ItemStack(bookItem);
                            // This NBT key selects which guide the book opens.
                            book.m_41784_().m_128359_("patchouli:book", "grimal:guide");

                            // If the inventory does not take the stack, the other player call
                            // receives it instead.
                            if (!player.m_150109_().m_36054_(book)) {
                                player.m_36176_(book, false);
                            }

                            // This message passes false, unlike the true used for the action-bar
                            // messages in these packets.
                            player.m_5661_(GrimalText.tr("grimal.place_blood_circle.um_grimorio_arcano_se_materializou"), false);
                            level.m_5594_(null, player.m_20183_(), SoundEvents.f_11887_, SoundSource.PLAYERS, 1.0F, 1.0F);
                        }
                    }
                } else {
                    // Reached when neither the sight line nor the vertical scan found a spot.
                    player.m_5661_(GrimalText.tr("grimal.place_blood_circle.nao_ha_um_chao_valido"), true);
                }
            } else {
                player.m_5661_(GrimalText.tr("grimal.place_blood_circle.voce_precisa_estar_sangrando_para"), true);
            }
        });
        context.setPacketHandled(true);
        return true;
    }
}
