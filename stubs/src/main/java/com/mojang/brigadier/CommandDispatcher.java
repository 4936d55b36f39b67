// Stand-in for brigadier: a plain replacement written from how the mod calls it.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Parses a command line against the registered tree and runs the command of the last node. Like
 * brigadier: a word naming a literal child goes only to that literal, otherwise every argument child is
 * tried; of the parses that work, one that reads the whole line wins, the first in order on a tie.
 */
public class CommandDispatcher<S> {
    private final LiteralArgumentBuilder<S> root = LiteralArgumentBuilder.literal("");

    /** One way of reading the line: the arguments, the last node read, where reading stopped, the errors. */
    private record Parse<S>(Map<String, Object> arguments, ArgumentBuilder<S, ?> node, StringReader reader,
                            Map<ArgumentBuilder<S, ?>, CommandSyntaxException> errors) {}

    /** Adds (or merges) a top-level command; returns the node now in the tree. */
    @SuppressWarnings("unchecked")
    public LiteralArgumentBuilder<S> register(LiteralArgumentBuilder<S> command) {
        // Brigadier's register builds the node and returns the built command node; here the
        // builder itself is the node and is what gets returned.
        root.then(command);
        for (ArgumentBuilder<S, ?> child : root.getArguments()) {
            if (child instanceof LiteralArgumentBuilder<?> l && l.getLiteral().equals(command.getLiteral())) {
                return (LiteralArgumentBuilder<S>) l;
            }
        }
        return command;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        Parse<S> parse = parseNodes(root, new StringReader(input), source, new LinkedHashMap<>(), null);
        if (parse.reader.canRead()) {
            if (parse.errors.size() == 1) throw parse.errors.values().iterator().next();
            if (parse.node == null) throw parse.reader.error("Unknown or unfinished command, see below");
            throw parse.reader.error("Wrong argument");
        }
        if (parse.node == null || parse.node.getCommand() == null) {
            throw parse.reader.error("Unknown or unfinished command, see below");
        }
        // Only the final node's command runs, and its value is returned as is; brigadier's
        // redirects, forks and result consumer do not exist here.
        return parse.node.getCommand().run(new CommandContext<>(source, parse.arguments));
    }

    private List<ArgumentBuilder<S, ?>> relevantChildren(ArgumentBuilder<S, ?> node, StringReader reader) {
        String rest = reader.getRemaining();
        int space = rest.indexOf(' ');
        String word = space < 0 ? rest : rest.substring(0, space);
        List<ArgumentBuilder<S, ?>> arguments = new ArrayList<>();
        for (ArgumentBuilder<S, ?> child : node.getArguments()) {
            if (child instanceof LiteralArgumentBuilder<?> l) {
                if (l.getLiteral().equals(word)) return List.of(child);
            } else {
                arguments.add(child);
            }
        }
        return arguments;
    }

    private Parse<S> parseNodes(ArgumentBuilder<S, ?> node, StringReader original, S source,
                                Map<String, Object> arguments, ArgumentBuilder<S, ?> parsedNode) {
        Map<ArgumentBuilder<S, ?>, CommandSyntaxException> errors = new LinkedHashMap<>();
        List<Parse<S>> potentials = new ArrayList<>();
        for (ArgumentBuilder<S, ?> child : relevantChildren(node, original)) {
            if (!child.getRequirement().test(source)) continue;
            StringReader reader = new StringReader(original);
            Map<String, Object> next = new LinkedHashMap<>(arguments);
            try {
                if (child instanceof LiteralArgumentBuilder<?> l) {
                    reader.setCursor(reader.getCursor() + l.getLiteral().length());
                } else if (child instanceof RequiredArgumentBuilder<?, ?> r) {
                    try {
                        next.put(r.getName(), r.getType().parse(reader));
                    } catch (RuntimeException e) {
                        throw reader.error("Could not parse command: " + e.getMessage());
                    }
                }
                if (reader.canRead() && reader.peek() != ' ') {
                    throw reader.error("An argument must end with a space");
                }
            } catch (CommandSyntaxException e) {
                errors.put(child, e);
                continue;
            }
            if (reader.canRead(2)) {
                reader.skip();
                potentials.add(parseNodes(child, reader, source, next, child));
            } else {
                potentials.add(new Parse<>(next, child, reader, Map.of()));
            }
        }
        if (potentials.isEmpty()) return new Parse<>(arguments, parsedNode, original, errors);
        potentials.sort((a, b) -> {
            if (a.reader.canRead() != b.reader.canRead()) return a.reader.canRead() ? 1 : -1;
            if (a.errors.isEmpty() != b.errors.isEmpty()) return a.errors.isEmpty() ? -1 : 1;
            return 0;
        });
        return potentials.get(0);
    }
}
