// Stand-in for brigadier: a plain replacement written from how the mod calls it.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** Reads one argument value from the command text. */
public interface ArgumentType<T> {
    /**
     * Brigadier's ArgumentType also has default suggestion and example methods, absent here.
     */
    T parse(StringReader reader) throws CommandSyntaxException;
}
