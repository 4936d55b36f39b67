// Stand-in for Minecraft 1.20.1: a plain replacement written from how the mod calls it.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

/**
 * Players or entities named by a player name, a UUID or a selector: @s (the source; for a players
 * argument it must be a player when run), @p (the nearest living player), @e (all living entities),
 * with the option [type=(!)id].
 */
public class EntityArgument implements ArgumentType<EntityArgument.Selector> {
    private final boolean single;
    private final boolean playersOnly;

    private EntityArgument(boolean single, boolean playersOnly) {
        this.single = single;
        this.playersOnly = playersOnly;
    }

    /** entities */
    public static EntityArgument m_91460_() { return new EntityArgument(false, false); }

    /** player */
    public static EntityArgument m_91466_() { return new EntityArgument(true, true); }

    /** players */
    public static EntityArgument m_91470_() { return new EntityArgument(false, true); }

    /** getEntities: at least one. */
    public static Collection<? extends Entity> m_91461_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        List<Entity> found = context.getArgument(name, Selector.class).find(context.getSource());
        if (found.isEmpty()) throw new CommandSyntaxException("No such entity");
        return found;
    }

    /** getPlayer */
    public static ServerPlayer m_91474_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        return m_91477_(context, name).iterator().next();
    }

    /** getPlayers: at least one. */
    public static Collection<ServerPlayer> m_91477_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity e : context.getArgument(name, Selector.class).find(context.getSource())) {
            if (e instanceof ServerPlayer p) players.add(p);
        }
        if (players.isEmpty()) throw new CommandSyntaxException("No such player");
        return players;
    }

    @Override public Selector parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        Selector s = new Selector();
        if (reader.canRead() && reader.peek() == '@') {
            reader.skip();
            if (!reader.canRead()) throw reader.error("Missing selector type");
            s.kind = reader.read();
            switch (s.kind) {
                case 's' -> s.limit = 1;
                case 'p' -> { s.limit = 1; s.onlyPlayers = true; s.onlyAlive = true; }
                case 'e' -> s.onlyAlive = true;
                // Only @s, @p and @e are known here, so @a and @r also end at this error, while
                // Minecraft accepts both.
                default -> {
                    reader.setCursor(reader.getCursor() - 1);
                    throw reader.error("Unknown selector type '@" + s.kind + "'");
                }
            }
            if (reader.canRead() && reader.peek() == '[') readOptions(reader, s);
        } else {
            String name = reader.readString();
            try {
                s.uuid = UUID.fromString(name);
            } catch (IllegalArgumentException e) {
                if (name.isEmpty() || name.length() > 16) {
                    reader.setCursor(start);
                    throw reader.error("Invalid name or UUID");
                }
                s.playerName = name;
                s.onlyPlayers = true;
            }
            s.limit = 1;
        }
        if (single && s.limit != 1) {
            reader.setCursor(start);
            throw reader.error("This takes one entity, and the selector may give more");
        }
        boolean typePlayer = s.type != null && !s.typeInverted && s.type.equals(new ResourceLocation("player"));
        if (playersOnly && !s.onlyPlayers && s.kind != 's' && !typePlayer) {
            reader.setCursor(start);
            throw reader.error("This takes players only, and the selector may give other entities");
        }
        return s;
    }

    private static void readOptions(StringReader reader, Selector s) throws CommandSyntaxException {
        reader.skip();
        reader.skipWhitespace();
        while (reader.canRead() && reader.peek() != ']') {
            int start = reader.getCursor();
            String option = reader.readString();
            reader.skipWhitespace();
            reader.expect('=');
            reader.skipWhitespace();
            boolean inverted = reader.canRead() && reader.peek() == '!';
            switch (option) {
                case "type" -> {
                    if (inverted) reader.skip();
                    int at = reader.getCursor();
                    String id = readId(reader);
                    ResourceLocation type = ResourceLocation.m_135820_(id);
                    if (type == null || BuiltInRegistries.f_256780_.m_6612_(type).isEmpty()) {
                        reader.setCursor(at);
                        throw reader.error("Unknown entity type '" + id + "'");
                    }
                    s.type = type;
                    s.typeInverted = inverted;
                }
                // Any option other than type ends here, so a selector cannot be narrowed to one
                // entity, as @e[limit=1] would be. Minecraft also takes options such as limit,
                // sort, distance, name and tag.
                default -> {
                    reader.setCursor(start);
                    throw reader.error("Unknown option '" + option + "'");
                }
            }
            reader.skipWhitespace();
            if (reader.canRead() && reader.peek() == ',') {
                reader.skip();
                reader.skipWhitespace();
            } else {
                break;
            }
        }
        reader.expect(']');
    }

    private static String readId(StringReader reader) {
        int start = reader.getCursor();
        while (reader.canRead() && "abcdefghijklmnopqrstuvwxyz0123456789_-.:/".indexOf(reader.peek()) >= 0) reader.skip();
        return reader.getString().substring(start, reader.getCursor());
    }

    /** A parsed selector; find() lists what it names for a command source. */
    public static class Selector {
        private char kind;
        private String playerName;
        private UUID uuid;
        private boolean onlyPlayers, onlyAlive;
        private ResourceLocation type;
        private boolean typeInverted;
        private int limit = Integer.MAX_VALUE;

        List<Entity> find(CommandSourceStack source) throws CommandSyntaxException {
            if (kind != 0 && !source.m_6761_(2)) throw new CommandSyntaxException("Selectors need permission level 2");
            List<Entity> candidates = new ArrayList<>();
            if (playerName != null) {
                ServerPlayer p = source.m_81377_().m_6846_().m_11255_(playerName);
                if (p != null) candidates.add(p);
            } else if (uuid != null) {
                for (ServerLevel level : source.m_81377_().m_129785_()) {
                    Entity e = level.m_8791_(uuid);
                    if (e != null) candidates.add(e);
                }
            } else if (kind == 's') {
                if (source.m_81373_() != null) candidates.add(source.m_81373_());
            } else if (onlyPlayers) {
                candidates.addAll(source.m_81377_().m_6846_().m_11314_());
            } else {
                for (ServerLevel level : source.m_81377_().m_129785_()) {
                    for (Entity e : level.m_8583_()) candidates.add(e);
                }
            }
            Vec3 origin = source.m_81371_();
            List<Entity> found = new ArrayList<>();
            for (Entity e : candidates) {
                if (onlyAlive && !e.m_6084_()) continue;
                if (type != null && BuiltInRegistries.f_256780_.m_7981_(e.m_6095_()).equals(type) == typeInverted) continue;
                if (kind == 'p' && e.m_9236_() != source.m_81372_()) continue;
                found.add(e);
            }
            if (kind == 'p') found.sort(Comparator.comparingDouble(e -> e.m_20182_().m_82557_(origin)));
            return found.size() > limit ? new ArrayList<>(found.subList(0, limit)) : found;
        }
    }
}
