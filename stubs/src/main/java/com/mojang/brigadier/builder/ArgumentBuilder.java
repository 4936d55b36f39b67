// Stand-in for brigadier: a plain replacement written from how the mod calls it.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

/**
 * A node of the command tree (the builder is used as the node itself). A child with the name of an
 * existing child is merged into it, as brigadier does.
 */
public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    private final Map<String, ArgumentBuilder<S, ?>> arguments = new LinkedHashMap<>();
    private Command<S> command;
    private Predicate<S> requirement = s -> true;

    protected abstract T getThis();

    /** The literal text or the argument name. */
    abstract String name();

    /**
     * There is no build(), redirect or fork here, unlike brigadier, so nodes are never copied and
     * a later change to a builder reaches the tree.
     */
    public T then(ArgumentBuilder<S, ?> argument) {
        ArgumentBuilder<S, ?> existing = arguments.get(argument.name());
        if (existing == null) {
            arguments.put(argument.name(), argument);
        } else {
            if (argument.command != null) existing.command = argument.command;
            for (ArgumentBuilder<S, ?> child : argument.arguments.values()) existing.then(child);
        }
        return getThis();
    }

    public Collection<ArgumentBuilder<S, ?>> getArguments() { return arguments.values(); }

    public T executes(Command<S> command) {
        this.command = command;
        return getThis();
    }

    public Command<S> getCommand() { return command; }

    public T requires(Predicate<S> requirement) {
        this.requirement = requirement;
        return getThis();
    }

    public Predicate<S> getRequirement() { return requirement; }
}
