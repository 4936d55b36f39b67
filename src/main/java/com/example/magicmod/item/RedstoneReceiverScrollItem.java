/*
 * Scroll item that places a scroll-flagged BLOOD_CIRCLE block set up as a redstone receiver when
 * used on a sturdy block face, then opens a channel-selection screen for the player who placed it.
 * m_6225_ checks the tier and the face, picks the target position, and then, on the server only,
 * sets the block state and configures the new block entity with owner, crafted flag, role and
 * catalyst items. It then plays sounds and sends the player a PacketOpenReceiverScreen with the
 * channels read from RedstoneNetworkSavedData. The tooltip is fixed text.
 */
package com.example.magicmod.item;

import com.example.magicmod.block.BloodCircleBlock;
import com.example.magicmod.block.entity.BloodCircleBlockEntity;
import com.example.magicmod.init.ModBlocks;
import com.example.magicmod.init.ModItems;
import com.example.magicmod.mana.RedstoneNetworkSavedData;
import com.example.magicmod.networking.Messages;
import com.example.magicmod.networking.packet.PacketOpenReceiverScreen;
import com.example.magicmod.util.ArcaneTierHelper;
import com.example.magicmod.util.GrimalText;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.AttachFace;

import org.jetbrains.annotations.Nullable;

public class RedstoneReceiverScrollItem extends Item {

    public RedstoneReceiverScrollItem(Properties pProperties) {
        super(pProperties);
    }

    @Override
    public InteractionResult m_6225_(UseOnContext pContext) {
        Level level = pContext.m_43725_();
        BlockPos clickedPos = pContext.m_8083_();
        Player player = pContext.m_43723_();
        Direction clickedFace = pContext.m_43719_();

        // The tier check runs only when there is a player. Use without a player skips it and goes
        // straight to placement.
        if (player != null && !ArcaneTierHelper.checkAndApplyPenalty(player, pContext.m_43722_())) {
            return InteractionResult.FAIL;
        }

        BlockState clickedState = level.m_8055_(clickedPos);
        // The clicked face must be sturdy. Otherwise the result is FAIL and nothing is placed,
        // even if the neighbouring space is free.
        boolean isSideSturdy = clickedState.m_60783_(level, clickedPos, clickedFace);
        if (!isSideSturdy) return InteractionResult.FAIL;

        // The target is the clicked block itself if it is replaceable, else its neighbour on the
        // clicked face. For example, clicking the top of stone targets the block above.
        BlockPos placePos = clickedPos;
        if (!level.m_8055_(placePos).m_247087_()) {
            placePos = clickedPos.m_121945_(clickedFace);
        }
        BlockState replaceableState = level.m_8055_(placePos);

        // If neither candidate is replaceable, the code falls through to the default Item
        // behaviour at the end of the method.
        if (replaceableState.m_247087_()) {
            if (!level.m_5776_()) {
                AttachFace attachFace;
                Direction facing;

                // Face mapping: the top face gives FLOOR and the bottom face gives CEILING, both
                // facing the direction taken from the context. A side face gives WALL, facing out
                // of the clicked face.
                if (clickedFace == Direction.UP) {
                    attachFace = AttachFace.FLOOR;
                    facing = pContext.m_8125_();
                } else if (clickedFace == Direction.DOWN) {
                    attachFace = AttachFace.CEILING;
                    facing = pContext.m_8125_();
                } else {
                    attachFace = AttachFace.WALL;
                    facing = clickedFace;
                }

                BlockState bloodCircleState = ModBlocks.BLOOD_CIRCLE.get().m_49966_()
                        .m_61124_(BloodCircleBlock.SCROLL, true)
                        .m_61124_(BloodCircleBlock.FACE, attachFace)
                        .m_61124_(BloodCircleBlock.FACING, facing);
                level.m_46597_(placePos, bloodCircleState);

                // Configuration runs only if the placed block's entity is a
                // BloodCircleBlockEntity. clear() runs before any value is set, so the owner, role
                // and catalysts are written onto a reset entity.
                if (level.m_7702_(placePos) instanceof BloodCircleBlockEntity bloodCircle) {
                    bloodCircle.clear();
                    // Owner UUID and name are recorded only when a player is present. Otherwise
                    // the circle is left with whatever clear() set.
                    if (player != null) {
                        bloodCircle.setOwnerUUID(player.m_20148_());
                        bloodCircle.setOwnerName(player.m_36316_().getName());
                    }
                    bloodCircle.setCrafted(true);

                    // This role string marks the circle as a receiver. The transmitter scroll
                    // passes TRANSMITTER to the same setter.
                    bloodCircle.setRedstoneRole("RECEIVER");

                    // Adds two redstone catalysts and one lapis catalyst. The transmitter scroll
                    // adds quartz in place of lapis.
                    bloodCircle.addItem(new ItemStack(ModItems.REDSTONE_CATALYST.get()));
                    bloodCircle.addItem(new ItemStack(ModItems.REDSTONE_CATALYST.get()));
                    bloodCircle.addItem(new ItemStack(ModItems.LAPIS_CATALYST.get()));
                }

                level.m_5594_(null, placePos, SoundEvents.f_12642_, SoundSource.BLOCKS, 1.0F, 1.0F);
                level.m_5594_(null, placePos, SoundEvents.f_11868_, SoundSource.BLOCKS, 0.8F, 1.2F);
                level.m_5594_(null, placePos, SoundEvents.f_12211_.m_203334_(), SoundSource.BLOCKS, 1.0F, 1.5F);

                // The screen opens only for a server player, and only when the level returns a
                // non-null server to read saved data from.
                if (player instanceof ServerPlayer serverPlayer) {
                    if (level.m_7654_() != null) {
                        // The channel list is filtered by the placing player's UUID, so the screen
                        // offers only channels RedstoneNetworkSavedData returns for that player.
                        List<RedstoneNetworkSavedData.ChannelInfo> availableChannels =
                                RedstoneNetworkSavedData.get(level.m_7654_())
                                        .getChannelInfosForPlayer(player.m_20148_());

                        Messages.sendToPlayer(
                                new PacketOpenReceiverScreen(placePos, availableChannels, ""),
                                serverPlayer
                        );
                    }
                }

                // Uses up one scroll only for a player whose ability flag f_35937_ is not set.
                // Without a player, the stack is left as is.
                if (player != null && !player.m_150110_().f_35937_) {
                    pContext.m_43722_().m_41774_(1);
                }
            }
            // Both sides reach this line after a successful placement check, but only the server
            // changed the world. The result passed in depends on which side is running.
            return InteractionResult.m_19078_(level.m_5776_());
        }
        return super.m_6225_(pContext);
    }

    @Override
    public void m_7373_(ItemStack pStack, @Nullable Level pLevel, List<Component> pTooltipComponents, TooltipFlag pIsAdvanced) {
        pTooltipComponents.add(GrimalText.tr("grimal.blood_contract_scroll.compreensao_arcana_tier_i"));
        pTooltipComponents.add(GrimalText.tr("grimal.redstone_receiver_scroll.tipo_ressonancia_arcana_redstone_wireless"));
        pTooltipComponents.add(GrimalText.tr("grimal.redstone_receiver_scroll.funcao_cria_um_circulo_receptor"));
        pTooltipComponents.add(Component.m_237113_(""));
        pTooltipComponents.add(GrimalText.tr("grimal.redstone_receiver_scroll.coloque_em_qualquer_superficie_chao"));
        pTooltipComponents.add(GrimalText.tr("grimal.redstone_receiver_scroll.para_sintonizar_a_um_dos"));
        pTooltipComponents.add(GrimalText.tr("grimal.redstone_receiver_scroll.quando_o_canal_estiver_ativo"));
        pTooltipComponents.add(GrimalText.tr("grimal.redstone_receiver_scroll.sinal_de_redstone_forte_aos"));
    }
}
