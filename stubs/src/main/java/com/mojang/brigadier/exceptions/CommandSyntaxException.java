// Stand-in for brigadier: a plain replacement written from how the mod calls it.
package com.mojang.brigadier.exceptions;

/** A command that could not be parsed or run; message, the input and the cursor where it went wrong. */
public class CommandSyntaxException extends Exception {
    /**
     * getRawMessage returns this String; brigadier's returns a Message.
     */
    private final String message;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(String message) { this(message, null, -1); }

    public CommandSyntaxException(String message, String input, int cursor) {
        // No stack trace is ever filled in, unlike brigadier by default.
        super(message, null, false, false);
        this.message = message;
        this.input = input;
        this.cursor = cursor;
    }

    /** The message alone (what Minecraft shows in red). */
    public String getRawMessage() { return message; }

    public String getInput() { return input; }

    public int getCursor() { return cursor; }

    @Override public String getMessage() {
        return input == null || cursor < 0 ? message : message + " at position " + cursor + ": " + getContext();
    }

    /** Up to 10 characters before the cursor, then "<-- here". */
    public String getContext() {
        if (input == null || cursor < 0) return null;
        int at = Math.min(input.length(), cursor);
        return (at > 10 ? "..." : "") + input.substring(Math.max(0, at - 10), at) + "<-- here";
    }
}
