/*
 * Defines a thin block whose model is never drawn, a magic circle that can be placed only on a
 * floor but that has shapes, support rules and particle positions for wall and ceiling states too.
 * Its block state carries five properties. A block entity at each position holds the owner, up to
 * three catalyst items, crafted, transmitter and receiver flags, and a redstone channel; the
 * interaction method reads and changes these in a fixed order of priority. Server-side neighbour
 * changes copy a transmitter's redstone input into RedstoneNetworkSavedData, and a powered
 * receiver emits full signal. On removal the block drops items by circle kind and unregisters its
 * position from both saved-data registries.
 */
package com.example.magicmod.block;

import com.example.magicmod.block.entity.BloodCircleBlockEntity;
import com.example.magicmod.init.ModBlockEntities;
import com.example.magicmod.init.ModItems;
import com.example.magicmod.mana.BloodCircleSavedData;
import com.example.magicmod.mana.BloodCircleSpells;
import com.example.magicmod.mana.RedstoneNetworkSavedData;
import com.example.magicmod.networking.Messages;
import com.example.magicmod.networking.packet.PacketOpenReceiverScreen;
import com.example.magicmod.networking.packet.PacketOpenTransmitterScreen;
import com.example.magicmod.util.GrimalText;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

public class BloodCircleBlock extends Block implements EntityBlock {
    
    /**
     * Plain circle shapes fill the whole 16 by 16 face and are 0.8 units (sixteenths of a block)
     * thick, lying against the supporting surface.
     */
    protected static final VoxelShape SHAPE_FLOOR = Block.m_49796_(0.0D, 0.0D, 0.0D, 16.0D, 0.8D, 16.0D);
    /**
     * Each scroll variant is the same slab inset by one unit on its two in-plane axes, so a circle
     * with a scroll inserted gets a slightly smaller outline.
     */
    protected static final VoxelShape SCROLL_SHAPE_FLOOR = Block.m_49796_(1.0D, 0.0D, 1.0D, 15.0D, 0.8D, 15.0D);
    protected static final VoxelShape SHAPE_CEILING = Block.m_49796_(0.0D, 15.2D, 0.0D, 16.0D, 16.0D, 16.0D);
    protected static final VoxelShape SCROLL_SHAPE_CEILING = Block.m_49796_(1.0D, 15.2D, 1.0D, 15.0D, 16.0D, 15.0D);
    /**
     * Wall slabs sit on the side opposite their facing, the side where the supporting block is. A
     * NORTH-facing circle occupies z 15.2 to 16, against the block to the south, which is the
     * block m_7898_ checks as "behind".
     */
    protected static final VoxelShape SHAPE_NORTH = Block.m_49796_(0.0D, 0.0D, 15.2D, 16.0D, 16.0D, 16.0D);
    protected static final VoxelShape SCROLL_SHAPE_NORTH = Block.m_49796_(1.0D, 1.0D, 15.2D, 15.0D, 15.0D, 16.0D);
    protected static final VoxelShape SHAPE_SOUTH = Block.m_49796_(0.0D, 0.0D, 0.0D, 16.0D, 16.0D, 0.8D);
    protected static final VoxelShape SCROLL_SHAPE_SOUTH = Block.m_49796_(1.0D, 1.0D, 0.0D, 15.0D, 15.0D, 0.8D);
    protected static final VoxelShape SHAPE_WEST = Block.m_49796_(15.2D, 0.0D, 0.0D, 16.0D, 16.0D, 16.0D);
    protected static final VoxelShape SCROLL_SHAPE_WEST = Block.m_49796_(15.2D, 1.0D, 1.0D, 16.0D, 15.0D, 15.0D);
    protected static final VoxelShape SHAPE_EAST = Block.m_49796_(0.0D, 0.0D, 0.0D, 0.8D, 16.0D, 16.0D);
    protected static final VoxelShape SCROLL_SHAPE_EAST = Block.m_49796_(0.0D, 1.0D, 1.0D, 0.8D, 15.0D, 15.0D);
    
    /**
     * SCROLL and ACTIVE are created for this block; POWERED, FACE and FACING reuse shared property
     * objects, so code elsewhere that tests those objects sees the same properties.
     */
    public static final BooleanProperty SCROLL = BooleanProperty.m_61465_("scroll");
    public static final BooleanProperty ACTIVE = BooleanProperty.m_61465_("active");
    public static final BooleanProperty POWERED = BlockStateProperties.f_61448_;
    public static final EnumProperty<AttachFace> FACE = BlockStateProperties.f_61376_;
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;
    
    /**
     * Used only while SCROLL is true. Volume and pitch are both 1.0, and breaking and placing play
     * the same event.
     */
    public static final SoundType PAPER_SOUNDS = new SoundType(
        1.0F, 1.0F,
        SoundEvents.f_11713_,    // break
        SoundEvents.f_12591_,      // step
        SoundEvents.f_11713_,      // place
        SoundEvents.f_12641_,      // hit
        SoundEvents.f_12640_       // fall
    );
    
    public BloodCircleBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Default state: no scroll, active, unpowered, on the floor, facing NORTH. Each property
        // set here must also be registered in m_7926_.
        this.m_49959_(this.f_49792_.m_61090_()
            .m_61124_(SCROLL, false)
            .m_61124_(ACTIVE, true)
            .m_61124_(POWERED, false)
            .m_61124_(FACE, AttachFace.FLOOR)
            .m_61124_(FACING, Direction.NORTH));
    }
    
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // Registers all five properties. Setting a property that is not listed here on any state
        // of this block would fail.
        builder.m_61104_(SCROLL, ACTIVE, POWERED, FACE, FACING);
    }
    
    @Nullable
    public BlockState m_5573_(BlockPlaceContext context) {
        // Placement is accepted only when the player clicks the top face of a block, so this
        // method produces nothing but FLOOR states; a null result cancels the placement.
        if (context.m_43719_() != Direction.UP) {
            return null;
        }
        BlockPos below = context.m_8083_().m_7495_();
        // The block below must pass the library's face-support check for its UP face, the same
        // test m_7898_ applies later to FLOOR circles.
        if (!context.m_43725_().m_8055_(below).m_60783_(context.m_43725_(), below, Direction.UP)) {
            return null;
        }
        return this.m_49966_()
            .m_61124_(FACE, AttachFace.FLOOR)
            .m_61124_(FACING, context.m_8125_());
    }
    
    @Override
    public SoundType getSoundType(BlockState state, LevelReader level, BlockPos pos, @Nullable Entity entity) {
        // SCROLL is read without a presence check, so this assumes the state belongs to this
        // block.
        if (state.m_61143_(SCROLL)) {
            return PAPER_SOUNDS;
        }
        return super.getSoundType(state, level, pos, entity);
    }
    
    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        // Every position of this block gets its own BloodCircleBlockEntity, which the other
        // methods look up with m_7702_ and test with instanceof before use.
        return new BloodCircleBlockEntity(pos, state);
    }
    
    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // No ticker is supplied on the client, so serverTick runs only on the server.
        if (level.m_5776_()) {
            return null;
        }
        // The type check guards the cast in the lambda: for any other block entity type no ticker
        // is returned.
        return type == ModBlockEntities.BLOOD_CIRCLE_BE.get() ?
            ((lvl, pos, st, be) -> BloodCircleBlockEntity.serverTick(lvl, pos, st, (BloodCircleBlockEntity) be)) : null;
    }
    
    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Each property is tested for presence before it is read, with FLOOR and NORTH as
        // fallbacks. Example: a WALL state facing EAST with a scroll returns the box x 0 to 0.8, y
        // and z 1 to 15.
        boolean isScroll = state.m_61138_(SCROLL) && state.m_61143_(SCROLL);
        AttachFace face = state.m_61138_(FACE) ? state.m_61143_(FACE) : AttachFace.FLOOR;
        
        if (face == AttachFace.FLOOR) {
            return isScroll ? SCROLL_SHAPE_FLOOR : SHAPE_FLOOR;
        } else if (face == AttachFace.CEILING) {
            return isScroll ? SCROLL_SHAPE_CEILING : SHAPE_CEILING;
        } else {
            Direction facing = state.m_61138_(FACING) ? state.m_61143_(FACING) : Direction.NORTH;
            return switch (facing) {
                case SOUTH -> isScroll ? SCROLL_SHAPE_SOUTH : SHAPE_SOUTH;
                case WEST -> isScroll ? SCROLL_SHAPE_WEST : SHAPE_WEST;
                case EAST -> isScroll ? SCROLL_SHAPE_EAST : SHAPE_EAST;
                default -> isScroll ? SCROLL_SHAPE_NORTH : SHAPE_NORTH;
            };
        }
    }
    
    @Override
    public RenderShape m_7514_(BlockState state) {
        // No block model is rendered for any state of this block.
        return RenderShape.INVISIBLE;
    }
    
    @Override
    public boolean m_7899_(BlockState state) {
        // Every state reports itself as a signal source, so redstone queries m_6378_ and m_6376_;
        // these return 0 unless the circle is a powered receiver.
        return true;
    }
    
    /**
     * Returns the direction from the supporting block toward the circle; its opposite points at
     * the supporting block. Example: CEILING gives DOWN, so the support is at pos.above(), and a
     * WALL facing WEST gives WEST, so the support is the block to the east.
     */
    public static Direction getConnectedDirection(BlockState state) {
        AttachFace face = state.m_61138_(FACE) ? state.m_61143_(FACE) : AttachFace.FLOOR;
        
        switch (face) {
            case CEILING:
                return Direction.DOWN;
            case FLOOR:
                return Direction.UP;
            case WALL:
            default:
                return state.m_61138_(FACING) ? state.m_61143_(FACING) : Direction.NORTH;
        }
    }
    
    public static void updateNeighbours(BlockState state, Level level, BlockPos pos) {
        // The first two calls notify blocks around the circle itself.
        level.m_46672_(pos, state.m_60734_());
        level.m_46717_(pos, state.m_60734_());
        Direction connectedDir = getConnectedDirection(state);
        Direction opposite = connectedDir.m_122424_();
        // Also notifies the blocks around the supporting block, because a receiver strongly powers
        // that block and its own neighbours need to re-read the signal.
        level.m_46672_(pos.m_121945_(opposite), state.m_60734_());
    }
    
    // Receptores ligados emitem força máxima
    @Override
    public int m_6378_(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        // A receiver gives signal 15 to every side while POWERED is true; every other case gives
        // 0, including a transmitter that is powered.
        if (!state.m_61138_(POWERED) || !state.m_61143_(POWERED)) {
            return 0;
        }
        
        BlockEntity be = level.m_7702_(pos);
        if (be instanceof BloodCircleBlockEntity bloodCircle) {
            if (bloodCircle.isReceiver()) {
                return 15;
            }
        }
        return 0;
    }
    
    @Override
    public int m_6376_(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        if (!state.m_61138_(POWERED) || !state.m_61143_(POWERED)) {
            return 0;
        }
        
        BlockEntity be = level.m_7702_(pos);
        if (be instanceof BloodCircleBlockEntity bloodCircle) {
            if (bloodCircle.isReceiver()) {
                Direction connectedDir = getConnectedDirection(state);
                // Strong power goes only to the side the supporting block queries from, the
                // connected direction. A floor receiver therefore strongly powers the block below
                // it, which can then drive redstone around that block.
                return connectedDir == direction ? 15 : 0;
            }
        }
        return 0;
    }
    
    // Transmissores acompanham o sinal de redstone recebido e atualizam o estado
    @Override
    public void m_6861_(BlockState state, Level level, BlockPos pos, Block block, BlockPos fromPos, boolean isMoving) {
        super.m_6861_(state, level, pos, block, fromPos, isMoving);
        
        // Signal tracking and network writes happen only on the server.
        if (level.m_5776_()) return;
        
        BlockEntity be = level.m_7702_(pos);
        if (be instanceof BloodCircleBlockEntity bloodCircle) {
            if (bloodCircle.isTransmitter()) {
                // Verifica redstone de qualquer direção
                boolean hasSignal = level.m_276867_(pos);
                
                // Work is done only when the input differs from the flag stored on the block
                // entity, so repeated neighbour updates with an unchanged input cause no state
                // change or network write.
                if (hasSignal != bloodCircle.isRedstonePowered()) {
                    bloodCircle.setRedstonePowered(hasSignal);

                    if (state.m_61138_(POWERED) && state.m_61143_(POWERED) != hasSignal) {
                        // Flag 3 both notifies neighbours and sends the new state to clients. The
                        // state is written only when POWERED actually differs, which avoids a
                        // redundant block update.
                        level.m_7731_(pos, state.m_61124_(POWERED, hasSignal), 3);
                    }
                    
                    // ✅ SALVAR O SINAL NO SISTEMA GLOBAL
                    if (bloodCircle.getOwnerUUID() != null && !bloodCircle.getRedstoneChannel().isEmpty()) {
                        if (level.m_7654_() != null) {
                            var networkData = RedstoneNetworkSavedData.get(level.m_7654_());
                            // The network entry is keyed by owner, channel, dimension id and
                            // position, so the same channel in another dimension or at another
                            // position is a separate transmitter.
                            networkData.setTransmitterSignal(
                                bloodCircle.getOwnerUUID(),
                                bloodCircle.getRedstoneChannel(),
                                level.m_46472_().m_135782_(),
                                pos,
                                hasSignal,
                                level.m_7654_()
                            );
                        }
                    }
                }
            }
        }
    }
    
    @Override
    public void m_6402_(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.m_6402_(level, pos, state, placer, stack);
        
        // Ownership is assigned only on the server.
        if (level.m_5776_()) return;
        
        // Only a placing player sets the owner; a circle placed some other way remains unowned
        // until the first interaction below claims it.
        if (placer instanceof Player player) {
            BlockEntity be = level.m_7702_(pos);
            if (be instanceof BloodCircleBlockEntity bloodCircle) {
                bloodCircle.setOwnerUUID(player.m_20148_());
                bloodCircle.setOwnerName(player.m_36316_().getName());
            }
        }
    }
    
    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        if (level.m_5776_()) {
            // The client returns early with the sided result, and every real change happens in the
            // server branch.
            return InteractionResult.m_19078_(level.m_5776_());
        }
        
        BlockEntity be = level.m_7702_(pos);
        if (!(be instanceof BloodCircleBlockEntity bloodCircle)) {
            return InteractionResult.m_19078_(level.m_5776_());
        }
        
        // The first player to interact with an unowned circle becomes its owner, before any other
        // branch runs.
        if (bloodCircle.getOwnerUUID() == null && player != null) {
            bloodCircle.setOwnerUUID(player.m_20148_());
            bloodCircle.setOwnerName(player.m_36316_().getName());
        }
        
        // Transmitters and receivers take every main-hand click for their screens, so items cannot
        // be inserted into them with the main hand.
        if (bloodCircle.isTransmitter() && hand == InteractionHand.MAIN_HAND) {
            if (player instanceof ServerPlayer serverPlayer) {
                // Sends the block position and current channel so the screen can show and edit
                // this circle's channel.
                Messages.sendToPlayer(
                    new PacketOpenTransmitterScreen(pos, bloodCircle.getRedstoneChannel()),
                    serverPlayer
                );
            }
            return InteractionResult.SUCCESS;
        }
        
        if (bloodCircle.isReceiver() && hand == InteractionHand.MAIN_HAND) {
            if (player instanceof ServerPlayer serverPlayer) {
                if (level.m_7654_() != null) {
                    // A receiver's screen gets only the channels listed for the interacting
                    // player's UUID, which may not be the circle's owner.
                    List<RedstoneNetworkSavedData.ChannelInfo> channels = 
                        RedstoneNetworkSavedData.get(level.m_7654_())
                            .getChannelInfosForPlayer(player.m_20148_());
                    
                    Messages.sendToPlayer(
                        new PacketOpenReceiverScreen(pos, channels, bloodCircle.getRedstoneChannel()),
                        serverPlayer
                    );
                }
            }
            return InteractionResult.SUCCESS;
        }
        
        ItemStack heldItem = player.m_21120_(hand);
        
        // A crafted circle takes every main-hand click as an on/off toggle, so scroll and catalyst
        // insertion below are reached only by circles that are not crafted or by off-hand clicks.
        if (bloodCircle.isCrafted() && hand == InteractionHand.MAIN_HAND) {
            bloodCircle.toggleActive();
            boolean active = bloodCircle.isActive();
            
            // Writes the block entity's new flag into the ACTIVE state property with flag 3 so
            // clients see it. The pitch is 1.2 when switching on and 0.8 when switching off.
            level.m_7731_(pos, state.m_61124_(ACTIVE, active), 3);
            
            Component message = Component.m_237115_(
                active ? "grimal.blood_circle.scroll_spell_on" : "grimal.blood_circle.scroll_spell_off"
            );
            player.m_5661_(message, true);
            level.m_5594_(null, pos, 
                SoundEvents.f_12490_.m_203334_(), 
                SoundSource.BLOCKS,
                0.8F,
                active ? 1.2F : 0.8F
            );
            
            return InteractionResult.SUCCESS;
        }
        
        // A blank scroll can be inserted only once; SCROLL switches to true and the shape shrinks
        // to the inset variant.
        if (heldItem.m_150930_(ModItems.SCROLL.get()) && !state.m_61143_(SCROLL)) {
            level.m_46597_(pos, state.m_61124_(SCROLL, true));
            
            // The held stack shrinks by one unless the ability flag checked here is set on the
            // player.
            if (!player.m_150110_().f_35937_) {
                heldItem.m_41774_(1);
            }
            
            level.m_5594_(null, pos, SoundEvents.f_11713_, SoundSource.BLOCKS, 1.0F, 1.0F);
            
            player.m_5661_(
                GrimalText.tr("grimal.blood_circle.pergaminho_em_branco_inserido_no"),
                true
            );
            return InteractionResult.SUCCESS;
        }
        
        // Eleven catalyst items are accepted, and any of them can fill the three slots.
        boolean isCatalyst = heldItem.m_150930_(ModItems.COAL_CATALYST.get()) ||
                            heldItem.m_150930_(ModItems.IRON_CATALYST.get()) ||
                            heldItem.m_150930_(ModItems.COPPER_CATALYST.get()) ||
                            heldItem.m_150930_(ModItems.GOLD_CATALYST.get()) ||
                            heldItem.m_150930_(ModItems.LAPIS_CATALYST.get()) ||
                            heldItem.m_150930_(ModItems.REDSTONE_CATALYST.get()) ||
                            heldItem.m_150930_(ModItems.DIAMOND_CATALYST.get()) ||
                            heldItem.m_150930_(ModItems.EMERALD_CATALYST.get()) ||
                            heldItem.m_150930_(ModItems.QUARTZ_CATALYST.get()) ||
                            heldItem.m_150930_(ModItems.ENDER_PEARL_CATALYST.get()) ||
                            heldItem.m_150930_(ModItems.ENDER_EYE_CATALYST.get());
        
        // When addItem returns false, nothing is consumed and the click falls through to the later
        // branches.
        if (isCatalyst && bloodCircle.getItemCount() < 3) {
            if (bloodCircle.addItem(heldItem)) {
                if (!player.m_150110_().f_35937_) {
                    heldItem.m_41774_(1);
                }
                
                level.m_5594_(null, pos, SoundEvents.f_12013_, SoundSource.BLOCKS, 1.0F, 1.0F);
                
                // Without a scroll, adding the third catalyst immediately asks BloodCircleSpells
                // for a spell. With a scroll inserted, the third catalyst only fills the circle
                // and a later main-hand click reaches the craft branch below. Example: scroll in,
                // two items, add a third, then click again to craft.
                if (!state.m_61143_(SCROLL) && bloodCircle.getItemCount() == 3) {
                    BloodCircleSpells.checkAndTriggerImmediateSpell(bloodCircle, level, pos, player);
                }
                
                return InteractionResult.SUCCESS;
            }
        }
        
        // Also reached while holding a catalyst, because the count is 3 and the branch above
        // requires fewer than 3. A failed craft falls through.
        if (state.m_61143_(SCROLL) && bloodCircle.getItemCount() == 3 && hand == InteractionHand.MAIN_HAND) {
            if (BloodCircleSpells.craftScroll(bloodCircle, level, pos, player)) {
                return InteractionResult.SUCCESS;
            }
        }
        
        if (heldItem.m_41619_() && hand == InteractionHand.MAIN_HAND) {
            // An empty main hand takes back the most recently added item, last in first out.
            ItemStack removed = bloodCircle.removeLastItem();
            if (!removed.m_41619_()) {
                // If the inventory cannot take the item, it is dropped at the player.
                if (!player.m_150109_().m_36054_(removed)) {
                    player.m_36176_(removed, false);
                }
                
                level.m_5594_(null, pos, SoundEvents.f_12016_, SoundSource.BLOCKS, 1.0F, 1.0F);
                
                return InteractionResult.SUCCESS;
            }
        }
        
        // No branch applied, so the sided pass result is returned.
        return InteractionResult.m_19078_(level.m_5776_());
    }
    
    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // Runs only when the position becomes a different block; changing SCROLL, ACTIVE or
        // POWERED on this block skips drops and unregistering entirely.
        if (!state.m_60713_(newState.m_60734_())) {
            BlockEntity be = level.m_7702_(pos);
            if (be instanceof BloodCircleBlockEntity bloodCircle) {
                // A sealing circle drops nothing here.
                if (!bloodCircle.isSealing()) {
                    if (bloodCircle.isCrafted()) {
                        // Dropar o item correto baseado no tipo de círculo
                        if (bloodCircle.isTransmitter()) {
                            Containers.m_18992_(level, pos.m_123341_(), pos.m_123342_(), pos.m_123343_(),
                                new ItemStack(ModItems.REDSTONE_TRANSMITTER_SCROLL.get()));
                        } else if (bloodCircle.isReceiver()) {
                            Containers.m_18992_(level, pos.m_123341_(), pos.m_123342_(), pos.m_123343_(),
                                new ItemStack(ModItems.REDSTONE_RECEIVER_SCROLL.get()));
                        } else {
                            // A crafted plain circle drops the scroll for its item combination. If
                            // no scroll matches, it falls back to the blank scroll and the loose
                            // catalysts, the same drops as an uncrafted circle.
                            ItemStack craftedScroll = BloodCircleSpells.getScrollForCombination(bloodCircle);
                            if (!craftedScroll.m_41619_()) {
                                Containers.m_18992_(level, pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), craftedScroll);
                            } else {
                                if (state.m_61143_(SCROLL)) {
                                    Containers.m_18992_(level, pos.m_123341_(), pos.m_123342_(), pos.m_123343_(),
                                        new ItemStack(ModItems.SCROLL.get()));
                                }
                                for (ItemStack item : bloodCircle.getItems()) {
                                    if (!item.m_41619_()) {
                                        Containers.m_18992_(level, pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), item);
                                    }
                                }
                            }
                        }
                    } else {
                        if (state.m_61143_(SCROLL)) {
                            Containers.m_18992_(level, pos.m_123341_(), pos.m_123342_(), pos.m_123343_(),
                                new ItemStack(ModItems.SCROLL.get()));
                        }
                        for (ItemStack item : bloodCircle.getItems()) {
                            if (!item.m_41619_()) {
                                Containers.m_18992_(level, pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), item);
                            }
                        }
                    }
                }
                
                // Runs whether or not drops were skipped, so neighbours still hear of the removal
                // of a circle that was sealing, and so do the neighbours of the attached block a
                // receiver was strongly powering.
                updateNeighbours(state, level, pos);
            }
            
            // Both registries are cleared for this position even when the block entity was missing
            // or sealing. The dimension is passed as a string to one registry and as an id to the
            // other.
            if (!level.m_5776_() && level.m_7654_() != null) {
                String dimension = level.m_46472_().m_135782_().toString();
                var savedData = BloodCircleSavedData.get(level.m_7654_());
                savedData.unregister(dimension, pos);
                
                UUID ownerUUID = null;
                // be is read before the super call, which removes the block entity; the owner may
                // still be null, and that null is passed on to unregister.
                if (be instanceof BloodCircleBlockEntity bcbe) {
                    ownerUUID = bcbe.getOwnerUUID();
                }
                RedstoneNetworkSavedData.get(level.m_7654_()).unregister(ownerUUID, level.m_46472_().m_135782_(), pos, level.m_7654_());
            }
            
            // Called last so the block entity stays available for the drops and the owner lookup
            // above.
            super.m_6810_(state, level, pos, newState, isMoving);
        }
    }
    
    @Override
    public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
        AttachFace face = state.m_61138_(FACE) ? state.m_61143_(FACE) : AttachFace.FLOOR;
        
        // A FLOOR circle needs an UP-sturdy block below, matching the placement check in m_5573_.
        if (face == AttachFace.FLOOR) {
            BlockPos below = pos.m_7495_();
            BlockState belowState = level.m_8055_(below);
            return belowState.m_60783_(level, below, Direction.UP);
        } else {
            // Círculos normais não podem ficar na parede nem no teto
            BlockEntity be = level.m_7702_(pos);
            // Only transmitter and receiver circles may survive on walls or ceilings. If the block
            // entity is absent, the support check below still decides the result.
            if (be instanceof BloodCircleBlockEntity bloodCircle) {
                if (!bloodCircle.isTransmitter() && !bloodCircle.isReceiver()) {
                    return false;
                }
            }
            
            if (face == AttachFace.CEILING) {
                BlockPos above = pos.m_7494_();
                // The block above must support the circle with its DOWN face.
                return level.m_8055_(above).m_60783_(level, above, Direction.DOWN);
            } else {
                // WALL
                Direction facing = state.m_61138_(FACING) ? state.m_61143_(FACING) : Direction.NORTH;
                // The support is opposite the facing, and its face toward the circle is checked.
                // Example: facing NORTH checks the block to the south on its NORTH face.
                BlockPos behind = pos.m_121945_(facing.m_122424_());
                return level.m_8055_(behind).m_60783_(level, behind, facing);
            }
        }
    }
    
    @Override
    public BlockState m_7417_(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        Direction connectedDir = getConnectedDirection(state);
        Direction oppositeDir = connectedDir.m_122424_();
        
        // Only a change in the supporting block triggers a survival check; if that check fails the
        // circle becomes Blocks.f_50016_'s default state, and changes to other neighbours go to
        // the default handling.
        if (direction == oppositeDir && !state.m_60710_(level, pos)) {
            return Blocks.f_50016_.m_49966_();
        }
        
        return super.m_7417_(state, direction, neighborState, level, pos, neighborPos);
    }
    
    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // Spawns at most one particle per call, on about one call in three.
        if (random.m_188503_(3) == 0) {
            AttachFace face = state.m_61138_(FACE) ? state.m_61143_(FACE) : AttachFace.FLOOR;
            // x and z fall in the range 0.1 to 0.9 within the block and y starts at 0.1, just
            // above a floor circle; the cases below move the particle to the surface used by
            // ceiling and wall circles.
            double x = pos.m_123341_() + 0.1 + random.m_188500_() * 0.8;
            double y = pos.m_123342_() + 0.1;
            double z = pos.m_123343_() + 0.1 + random.m_188500_() * 0.8;
            
            if (face == AttachFace.CEILING) {
                y = pos.m_123342_() + 0.9;
            } else if (face == AttachFace.WALL) {
                Direction facing = state.m_61138_(FACING) ? state.m_61143_(FACING) : Direction.NORTH;
                switch (facing) {
                    case SOUTH:
                        z = pos.m_123343_() + 0.1;
                        break;
                    case WEST:
                        x = pos.m_123341_() + 0.9;
                        break;
                    case EAST:
                        x = pos.m_123341_() + 0.1;
                        break;
                    case NORTH:
                        z = pos.m_123343_() + 0.9;
                        break;
                    default:
                        break;
                }
                y = pos.m_123342_() + 0.1 + random.m_188500_() * 0.8;
            }
            
            Vector3f color = new Vector3f(0.8F, 0.0F, 0.0F);
            DustParticleOptions dustParticle = new DustParticleOptions(color, 1.0F);
            // A red dust particle of scale 1.0 drifts slowly upward at 0.01 per tick.
            level.m_7106_(dustParticle, x, y, z, 0.0D, 0.01D, 0.0D);
        }
    }
}
