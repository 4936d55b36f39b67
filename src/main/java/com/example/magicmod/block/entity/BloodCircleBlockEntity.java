/*
 * Holds the Blood Circle's state on its block entity and keeps three copies of it in step: the NBT
 * saved with the chunk, the copy synced to clients, and the circle's entry in
 * BloodCircleSavedData. Every setter goes through changed(), which marks the entity for saving
 * and, on the server, triggers a block update so clients receive the full tag. serverTick runs the
 * circle's passive spell unless it is a redstone circle, then refreshes the saved-data entry.
 * setActive and setRedstoneChannel also reach outside the entity, to the block state and to
 * RedstoneNetworkSavedData.
 */
package com.example.magicmod.block.entity;

import com.example.magicmod.block.BloodCircleBlock;
import com.example.magicmod.init.ModBlockEntities;
import com.example.magicmod.mana.BloodCircleSavedData;
import com.example.magicmod.mana.BloodCircleSpells;
import com.example.magicmod.mana.RedstoneNetworkSavedData;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Everything a Blood Circle holds: up to three catalysts, its owner, whether it is crafted,
 * active or being sealed, and its wireless redstone role, channel and signal. The block itself is
 * invisible and keeps only its block state.
 */
public class BloodCircleBlockEntity extends BlockEntity {
    /**
     * Cap checked only by addItem; loading from NBT refills the list without checking it.
     */
    private static final int MAX_ITEMS = 3;

    /** Catalysts in the order they went in, each a single item. */
    private final List<ItemStack> items = new ArrayList<>();
    @Nullable
    private UUID ownerUUID;
    /**
     * Saved as OwnerName and set only through setOwnerName, independently of ownerUUID.
     */
    private String ownerName = "";
    private boolean crafted;
    /** New circles start active, as the block state's ACTIVE does. */
    private boolean active = true;
    /** Set while the circle is sealed into a scroll, so its removal drops nothing. */
    private boolean sealing;
    /** "TRANSMITTER", "RECEIVER", or "" for a circle outside the redstone network. */
    private String redstoneRole = "";
    private String redstoneChannel = "";
    /**
     * Last signal given to setRedstonePowered; saved and synced like the other fields.
     */
    private boolean redstonePowered;

    public BloodCircleBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.BLOOD_CIRCLE_BE.get(), pos, state);
    }

    /**
     * Runs every server tick: the passive spell of a spell circle, then the circle's entry in
     * BloodCircleSavedData, which /grimal circulos and the redstone network read. Redstone
     * circles run no spell, since an ownerless spell tick would hand them to a nearby player.
     */
    public static void serverTick(Level level, BlockPos pos, BlockState state, BloodCircleBlockEntity be) {
        // A role of "" or any other string counts as a spell circle here.
        if (!be.isTransmitter() && !be.isReceiver()) {
            BloodCircleSpells.tickActiveSpell(be, level, pos);
        }
        // Runs every tick even for redstone circles, so the saved data always lists them with
        // their current active flag and spell name.
        be.updateSavedData();
    }

    /**
     * Server side only: registers the circle, or brings its entry up to date.
     */
    private void updateSavedData() {
        // Called only from serverTick and the server branch of setActive, which keeps it from
        // running against a client level.
        BloodCircleSavedData.get(f_58857_.m_7654_()).register(
                f_58857_.m_46472_().m_135782_().toString(),
                f_58858_,
                ownerUUID,
                active,
                BloodCircleSpells.getSpellDisplayNameForEntity(this));
    }

    /**
     * Marks the block entity for saving and sends it to the clients.
     */
    private void changed() {
        m_6596_();
        if (!f_58857_.m_5776_()) {
            // Old and new state are the same, so nothing changes in the world; the call is there
            // to get the client copy refreshed through the packet from m_58483_.
            f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 3);
        }
    }

    // --- Catalisadores ---

    public List<ItemStack> getItems() {
        // The live list, not a copy; see the field for what edits through it skip.
        return items;
    }

    public int getItemCount() {
        return items.size();
    }

    /**
     * Stores a single copy of the stack; the caller takes the item from its own stack. Returns
     * false, storing nothing, when the circle already holds three.
     */
    public boolean addItem(ItemStack stack) {
        if (items.size() >= MAX_ITEMS) return false;
        // A one-item copy, so the caller's stack is left unchanged: offered a stack of 16, the
        // circle stores 1 and the caller still holds 16 until it takes one itself.
        ItemStack single = stack.m_41777_();
        single.m_41764_(1);
        items.add(single);
        changed();
        return true;
    }

    /**
     * Takes out the catalyst that went in last, or returns EMPTY when there is none.
     */
    public ItemStack removeLastItem() {
        if (items.isEmpty()) return ItemStack.f_41583_;
        // Last in, first out: with A, B and C added in that order, successive calls return C, then
        // B, then A, then EMPTY.
        ItemStack removed = items.remove(items.size() - 1);
        changed();
        return removed;
    }

    public void clear() {
        // The catalysts are dropped without being returned, so anything that should give them back
        // must read them before calling this.
        items.clear();
        changed();
    }

    // --- Estado do círculo ---

    public boolean isCrafted() {
        return crafted;
    }

    public void setCrafted(boolean crafted) {
        this.crafted = crafted;
        changed();
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Also sets the block's ACTIVE state and the circle's saved-data entry, so the block, this
     * flag and /grimal circulos agree.
     */
    public void setActive(boolean active) {
        this.active = active;
        // changed() syncs the flag first; then, on the server only, the block state is rewritten
        // and the saved-data entry refreshed at once instead of on the next tick.
        changed();
        if (!f_58857_.m_5776_()) {
            // Starts from the block's current state so only ACTIVE changes and its other
            // properties stay as they are.
            f_58857_.m_7731_(f_58858_, f_58857_.m_8055_(f_58858_).m_61124_(BloodCircleBlock.ACTIVE, active), 3);
            updateSavedData();
        }
    }

    public void toggleActive() {
        // Goes through setActive, so a toggle also updates the block state and the saved data.
        setActive(!active);
    }

    public boolean isSealing() {
        return sealing;
    }

    public void setSealing(boolean sealing) {
        this.sealing = sealing;
        changed();
    }

    // --- Dono ---

    @Nullable
    public UUID getOwnerUUID() {
        return ownerUUID;
    }

    public void setOwnerUUID(UUID ownerUUID) {
        // ownerName is not touched; the two owner fields are set separately.
        this.ownerUUID = ownerUUID;
        changed();
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
        changed();
    }

    // --- Redstone sem fio ---

    public boolean isTransmitter() {
        // Exact, case-sensitive match against the stored role string.
        return "TRANSMITTER".equals(redstoneRole);
    }

    public boolean isReceiver() {
        return "RECEIVER".equals(redstoneRole);
    }

    public void setRedstoneRole(String redstoneRole) {
        // The value is stored as given; setting RECEIVER here does not tune the circle to a
        // channel until setRedstoneChannel runs.
        this.redstoneRole = redstoneRole;
        changed();
    }

    /**
     * Never null: "" while the circle is tuned to no channel.
     */
    public String getRedstoneChannel() {
        return redstoneChannel;
    }

    /**
     * A receiver takes its new channel's state at once.
     */
    public void setRedstoneChannel(String redstoneChannel) {
        this.redstoneChannel = redstoneChannel;
        changed();
        // The role is read after the channel is stored, so a circle must already be a receiver for
        // this call to tune it; setting the channel before the role skips the tuning.
        if (isReceiver() && f_58857_ instanceof ServerLevel level) {
            // Tuned under ownerUUID as it stands, which is null if no owner was set.
            RedstoneNetworkSavedData.get(level.m_7654_()).tuneReceiver(ownerUUID, redstoneChannel, level, f_58858_);
        }
    }

    public boolean isRedstonePowered() {
        return redstonePowered;
    }

    public void setRedstonePowered(boolean redstonePowered) {
        this.redstonePowered = redstonePowered;
        changed();
    }

    // --- NBT e sincronização ---

    @Override
    protected void m_183515_(CompoundTag tag) {
        // Items go in as a list of compound tags in stored order, so loading keeps the order
        // removeLastItem relies on.
        super.m_183515_(tag);
        ListTag list = new ListTag();
        for (ItemStack stack : items) {
            list.add(stack.m_41739_(new CompoundTag()));
        }
        tag.m_128365_("Items", list);
        // Owner is left out when null, which loading reads back as null.
        if (ownerUUID != null) {
            tag.m_128362_("Owner", ownerUUID);
        }
        tag.m_128359_("OwnerName", ownerName);
        tag.m_128379_("Crafted", crafted);
        tag.m_128379_("Active", active);
        tag.m_128379_("Sealing", sealing);
        tag.m_128359_("RedstoneRole", redstoneRole);
        tag.m_128359_("RedstoneChannel", redstoneChannel);
        tag.m_128379_("RedstonePowered", redstonePowered);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // Cleared first so loading onto an entity that already holds catalysts replaces them
        // instead of appending to them.
        items.clear();
        // 10 = tipo de tag compound
        for (Tag t : tag.m_128437_("Items", 10)) {
            items.add(ItemStack.m_41712_((CompoundTag) t));
        }
        ownerUUID = tag.m_128403_("Owner") ? tag.m_128342_("Owner") : null;
        ownerName = tag.m_128461_("OwnerName");
        crafted = tag.m_128471_("Crafted");
        active = tag.m_128471_("Active");
        sealing = tag.m_128471_("Sealing");
        redstoneRole = tag.m_128461_("RedstoneRole");
        redstoneChannel = tag.m_128461_("RedstoneChannel");
        redstonePowered = tag.m_128471_("RedstonePowered");
    }

    /**
     * The client gets the whole block entity.
     */
    @Override
    public CompoundTag m_5995_() {
        return m_187482_();
    }

    @Override
    public Packet<ClientGamePacketListener> m_58483_() {
        // The packet is built from this block entity; the block update in changed() is what gets
        // it sent.
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }
}
