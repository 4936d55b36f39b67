// Stand-in for Minecraft 1.20.1: a plain replacement written from how the mod calls it.
package net.minecraft.nbt;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads SNBT: {key:value,...}, [a,b,...], [I;1,2], "quoted" or bare strings, true/false (bytes) and
 * numbers with an optional suffix (b byte, s and none int, l long, f float, d double; a number with a
 * point or an exponent and no suffix is a double). A bare word that is not a number is a string.
 */
public class TagParser {
    private final StringReader reader;

    private TagParser(StringReader reader) { this.reader = reader; }

    /** parseTag: the whole text must be one compound. */
    public static CompoundTag m_129359_(String text) throws CommandSyntaxException {
        StringReader reader = new StringReader(text);
        CompoundTag tag = read(reader);
        reader.skipWhitespace();
        if (reader.canRead()) throw reader.error("Unexpected trailing data");
        return tag;
    }

    /** Reads one compound at the reader's cursor (used by command arguments). */
    public static CompoundTag read(StringReader reader) throws CommandSyntaxException {
        return new TagParser(reader).readStruct();
    }

    private CompoundTag readStruct() throws CommandSyntaxException {
        reader.skipWhitespace();
        reader.expect('{');
        CompoundTag tag = new CompoundTag();
        reader.skipWhitespace();
        while (reader.canRead() && reader.peek() != '}') {
            int start = reader.getCursor();
            String key = reader.readString();
            if (key.isEmpty()) {
                reader.setCursor(start);
                throw reader.error("Expected key");
            }
            reader.skipWhitespace();
            reader.expect(':');
            tag.m_128365_(key, readValue());
            if (!separator()) break;
        }
        reader.skipWhitespace();
        reader.expect('}');
        return tag;
    }

    private boolean separator() {
        reader.skipWhitespace();
        if (reader.canRead() && reader.peek() == ',') {
            reader.skip();
            reader.skipWhitespace();
            return true;
        }
        return false;
    }

    private Tag readValue() throws CommandSyntaxException {
        reader.skipWhitespace();
        if (!reader.canRead()) throw reader.error("Expected value");
        char c = reader.peek();
        if (c == '{') return readStruct();
        if (c == '[') return readList();
        if (StringReader.isQuotedStringStart(c)) return StringTag.m_129297_(reader.readQuotedString());
        int start = reader.getCursor();
        String word = reader.readUnquotedString();
        if (word.isEmpty()) {
            reader.setCursor(start);
            throw reader.error("Expected value");
        }
        return typed(word);
    }

    private Tag readList() throws CommandSyntaxException {
        reader.expect('[');
        // Only [I; arrays are recognised, so Minecraft's [B; byte and [L; long arrays fail here
        // with a syntax error.
        if (reader.canRead(2) && reader.peek() == 'I' && reader.peek(1) == ';') {
            reader.skip();
            reader.skip();
            reader.skipWhitespace();
            List<Integer> values = new ArrayList<>();
            while (reader.canRead() && reader.peek() != ']') {
                values.add(reader.readInt());
                if (!separator()) break;
            }
            reader.expect(']');
            return new IntArrayTag(values.stream().mapToInt(Integer::intValue).toArray());
        }
        ListTag list = new ListTag();
        reader.skipWhitespace();
        while (reader.canRead() && reader.peek() != ']') {
            // Elements of mixed types are all kept; Minecraft's parser rejects a list whose
            // elements differ in type.
            list.add(readValue());
            if (!separator()) break;
        }
        reader.skipWhitespace();
        reader.expect(']');
        return list;
    }

    private static Tag typed(String word) {
        // Only lower-case true and false become bytes here; Minecraft matches them ignoring case.
        if (word.equals("true")) return new ByteTag((byte) 1);
        if (word.equals("false")) return new ByteTag((byte) 0);
        try {
            if (word.matches("[-+]?\\d+[bBsSlL]?")) {
                char last = Character.toLowerCase(word.charAt(word.length() - 1));
                String digits = Character.isDigit(last) ? word : word.substring(0, word.length() - 1);
                switch (last) {
                    case 'b': return new ByteTag(Byte.parseByte(digits));
                    case 'l': return new LongTag(Long.parseLong(digits));
                    // The s suffix falls through to an IntTag here; Minecraft makes a ShortTag.
                    default: return new IntTag(Integer.parseInt(digits));
                }
            }
            if (word.matches("[-+]?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?[fFdD]?")) {
                char last = Character.toLowerCase(word.charAt(word.length() - 1));
                String digits = Character.isDigit(last) || last == '.' ? word : word.substring(0, word.length() - 1);
                if (last == 'f') return new FloatTag(Float.parseFloat(digits));
                if (last == 'd' || digits.contains(".") || digits.toLowerCase().contains("e")) return new DoubleTag(Double.parseDouble(digits));
            }
        } catch (NumberFormatException ignored) {
            // out of range: kept as a string
        }
        return StringTag.m_129297_(word);
    }
}
