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
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.UUID;

/**
 * Players or entities named by a player name, a UUID or a selector: @s (the source; for a players
 * argument it must be a player when run), @p (the nearest living player), @a (all players), @e (all
 * living entities), @r (a random living player), with the options [type=(!)id, name=(!)text,
 * limit=n, distance=a..b, sort=nearest|furthest|random|arbitrary].
 */
public class EntityArgument implements ArgumentType<EntityArgument.Selector> {
    private static final Random RANDOM = new Random();

    private final boolean single;
    private final boolean playersOnly;

    private EntityArgument(boolean single, boolean playersOnly) {
        this.single = single;
        this.playersOnly = playersOnly;
    }

    /** entity */
    public static EntityArgument m_91449_() { return new EntityArgument(true, false); }

    /** entities */
    public static EntityArgument m_91460_() { return new EntityArgument(false, false); }

    /** player */
    public static EntityArgument m_91466_() { return new EntityArgument(true, true); }

    /** players */
    public static EntityArgument m_91470_() { return new EntityArgument(false, true); }

    /** getEntity */
    public static Entity m_91452_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        return m_91461_(context, name).iterator().next();
    }

    /** getEntities: at least one. */
    public static Collection<? extends Entity> m_91461_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        List<Entity> found = context.getArgument(name, Selector.class).find(context.getSource());
        if (found.isEmpty()) throw new CommandSyntaxException("No entity was found");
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
        if (players.isEmpty()) throw new CommandSyntaxException("No player was found");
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
                case 'p', 'r' -> { s.limit = 1; s.onlyPlayers = true; s.onlyAlive = true; }
                case 'a' -> s.onlyPlayers = true;
                case 'e' -> s.onlyAlive = true;
                default -> {
                    reader.setCursor(reader.getCursor() - 1);
                    throw reader.error("Unknown selector type '@" + s.kind + "'");
                }
            }
            s.sort = s.kind == 'p' ? "nearest" : s.kind == 'r' ? "random" : "arbitrary";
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
            throw reader.error("Only one entity is allowed, but the provided selector allows more than one");
        }
        boolean typePlayer = s.type != null && !s.typeInverted && s.type.equals(new ResourceLocation("player"));
        if (playersOnly && !s.onlyPlayers && s.kind != 's' && !typePlayer) {
            reader.setCursor(start);
            throw reader.error("Only players may be affected by this command, but the provided selector includes entities");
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
                case "name" -> {
                    if (inverted) reader.skip();
                    s.name = reader.readString();
                    s.nameInverted = inverted;
                }
                case "limit" -> {
                    int at = reader.getCursor();
                    s.limit = reader.readInt();
                    if (s.limit < 1) {
                        reader.setCursor(at);
                        throw reader.error("Limit must be at least 1");
                    }
                }
                case "distance" -> {
                    int at = reader.getCursor();
                    String range = readRange(reader);
                    int dots = range.indexOf("..");
                    try {
                        if (dots < 0) {
                            s.minDistance = s.maxDistance = Double.parseDouble(range);
                        } else {
                            if (dots > 0) s.minDistance = Double.parseDouble(range.substring(0, dots));
                            if (dots + 2 < range.length()) s.maxDistance = Double.parseDouble(range.substring(dots + 2));
                        }
                    } catch (NumberFormatException e) {
                        reader.setCursor(at);
                        throw reader.error("Invalid range '" + range + "'");
                    }
                }
                case "sort" -> {
                    int at = reader.getCursor();
                    s.sort = reader.readUnquotedString();
                    if (!List.of("nearest", "furthest", "random", "arbitrary").contains(s.sort)) {
                        reader.setCursor(at);
                        throw reader.error("Invalid or unknown sort type '" + s.sort + "'");
                    }
                }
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

    private static String readRange(StringReader reader) {
        int start = reader.getCursor();
        while (reader.canRead() && "0123456789.-".indexOf(reader.peek()) >= 0) reader.skip();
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
        private String name;
        private boolean nameInverted;
        private int limit = Integer.MAX_VALUE;
        private double minDistance = -1, maxDistance = -1;
        private String sort = "arbitrary";

        List<Entity> find(CommandSourceStack source) throws CommandSyntaxException {
            if (kind != 0 && !source.m_6761_(2)) throw new CommandSyntaxException("Selector not allowed");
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
            boolean byDistance = minDistance >= 0 || maxDistance >= 0 || sort.equals("nearest") || sort.equals("furthest");
            List<Entity> found = new ArrayList<>();
            for (Entity e : candidates) {
                if (onlyAlive && !e.m_6084_()) continue;
                if (type != null && BuiltInRegistries.f_256780_.m_7981_(e.m_6095_()).equals(type) == typeInverted) continue;
                if (name != null && e.m_7755_().getString().equals(name) == nameInverted) continue;
                if (byDistance && e.m_9236_() != source.m_81372_()) continue;
                double d = e.m_20182_().m_82554_(origin);
                if (minDistance >= 0 && d < minDistance || maxDistance >= 0 && d > maxDistance) continue;
                found.add(e);
            }
            switch (sort) {
                case "nearest" -> found.sort(Comparator.comparingDouble(e -> e.m_20182_().m_82557_(origin)));
                case "furthest" -> found.sort(Comparator.comparingDouble(e -> -e.m_20182_().m_82557_(origin)));
                case "random" -> Collections.shuffle(found, RANDOM);
                default -> { }
            }
            return found.size() > limit ? new ArrayList<>(found.subList(0, limit)) : found;
        }
    }
}
