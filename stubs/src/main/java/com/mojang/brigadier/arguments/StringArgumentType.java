// Stand-in for brigadier: a plain replacement written from how the mod calls it.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/**
 * A quoted string ("..." or '...', with \\ escaping the quote or a backslash) or an unquoted word
 * (characters 0-9 A-Z a-z _ - . +).
 */
public class StringArgumentType implements ArgumentType<String> {
    private StringArgumentType() {}

    /**
     * Only this quotable kind exists; brigadier also offers word() and greedyString().
     */
    public static StringArgumentType string() { return new StringArgumentType(); }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    @Override public String parse(StringReader reader) throws CommandSyntaxException {
        return reader.readString();
    }
}
