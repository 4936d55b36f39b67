// Stand-in for Minecraft 1.20.1: a plain replacement written from how the mod calls it.
package net.minecraft.network;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import io.netty.buffer.ByteBuf;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * A netty ByteBuf (kept as "source") with Minecraft's encodings: var-ints, UTF-8 strings with a var-int
 * byte length, UUIDs as two longs, block positions as three ints, enums by ordinal, components as JSON,
 * item stacks as a present flag and their saved NBT (as SNBT text).
 */
public class FriendlyByteBuf {
    /**
     * Minecraft's FriendlyByteBuf is itself a ByteBuf; this one wraps a ByteBuf and exposes only a
     * few of its methods.
     */
    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) { this.source = source; }

    public boolean isReadable() { return source.isReadable(); }
    public boolean readBoolean() { return source.readBoolean(); }
    public ByteBuf writeBoolean(boolean value) { return source.writeBoolean(value); }
    public int readInt() { return source.readInt(); }
    public ByteBuf writeInt(int value) { return source.writeInt(value); }

    /** writeVarInt: 7 bits a byte, low bits first. */
    public FriendlyByteBuf m_130130_(int value) {
        while ((value & ~0x7F) != 0) {
            source.writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        source.writeByte(value);
        return this;
    }

    /** readVarInt */
    public int m_130242_() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new IllegalStateException("VarInt too big");
            byte b = source.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
    }

    /** writeUtf (at most 32767 characters) */
    public FriendlyByteBuf m_130070_(String text) { return m_130072_(text, 32767); }

    /** writeUtf(text, maxLength) */
    public FriendlyByteBuf m_130072_(String text, int maxLength) {
        if (text.length() > maxLength) {
            // Minecraft throws netty's EncoderException here, and also when the UTF-8 bytes exceed
            // three per allowed character; this stub throws IllegalArgumentException and has no
            // byte-length check.
            throw new IllegalArgumentException("String too big (was " + text.length() + " characters, max " + maxLength + ")");
        }
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        m_130130_(bytes.length);
        source.writeBytes(bytes);
        return this;
    }

    /** readUtf (at most 32767 characters) */
    public String m_130277_() { return m_130136_(32767); }

    /** readUtf(maxLength) */
    public String m_130136_(int maxLength) {
        int length = m_130242_();
        if (length > maxLength * 3) {
            throw new IllegalStateException("The received encoded string buffer length is longer than maximum allowed (" + length + " > " + maxLength * 3 + ")");
        }
        byte[] bytes = new byte[length];
        source.readBytes(bytes);
        String text = new String(bytes, StandardCharsets.UTF_8);
        if (text.length() > maxLength) {
            throw new IllegalStateException("The received string length is longer than maximum allowed (" + text.length() + " > " + maxLength + ")");
        }
        return text;
    }

    /** writeUUID */
    public FriendlyByteBuf m_130077_(UUID id) {
        source.writeLong(id.getMostSignificantBits());
        source.writeLong(id.getLeastSignificantBits());
        return this;
    }

    /** readUUID */
    public UUID m_130259_() { return new UUID(source.readLong(), source.readLong()); }

    /** writeBlockPos */
    public FriendlyByteBuf m_130064_(BlockPos pos) {
        // Minecraft packs the position into a single long instead of writing three ints.
        source.writeInt(pos.m_123341_());
        source.writeInt(pos.m_123342_());
        source.writeInt(pos.m_123343_());
        return this;
    }

    /** readBlockPos */
    public BlockPos m_130135_() { return new BlockPos(source.readInt(), source.readInt(), source.readInt()); }

    /** writeEnum */
    public FriendlyByteBuf m_130068_(Enum<?> value) { return m_130130_(value.ordinal()); }

    /** readEnum */
    public <T extends Enum<T>> T m_130066_(Class<T> type) { return type.getEnumConstants()[m_130242_()]; }

    /** writeComponent */
    public FriendlyByteBuf m_130083_(Component component) {
        return m_130072_(Component.Serializer.m_130703_(component), 262144);
    }

    /** readComponent */
    public Component m_130238_() { return Component.Serializer.m_130701_(m_130136_(262144)); }

    /** writeItem: empty stacks are sent as absent. */
    public FriendlyByteBuf m_130055_(ItemStack stack) {
        source.writeBoolean(!stack.m_41619_());
        // Minecraft writes the item's registry id, a count byte and binary NBT, where this stub
        // writes SNBT text.
        if (!stack.m_41619_()) m_130072_(stack.m_41739_(new CompoundTag()).toString(), Integer.MAX_VALUE / 3);
        return this;
    }

    /** readItem */
    public ItemStack m_130267_() {
        if (!source.readBoolean()) return ItemStack.f_41583_;
        try {
            return ItemStack.m_41712_(TagParser.m_129359_(m_130136_(Integer.MAX_VALUE / 3)));
        } catch (CommandSyntaxException e) {
            throw new IllegalStateException("Bad item data: " + e.getMessage(), e);
        }
    }
}
