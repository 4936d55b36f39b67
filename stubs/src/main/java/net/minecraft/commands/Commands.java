// Stand-in for Minecraft 1.20.1: a plain replacement written from how the mod calls it.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.ChatFormatting;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.MobSpawnEvent;

import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.function.Function;

/**
 * The server's command dispatcher with the vanilla commands a player needs (each needs permission
 * level 2): /give, /summon, /setblock, /effect, /tp and /xp. Coordinates take
 * ~ for "relative to the source". m_230957_ runs a line as a player's chat command does, showing
 * errors as Minecraft does (the message, then the line up to the error and "<-- here").
 */
public class Commands {
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    /**
     * Only these seven commands are registered; Minecraft's dispatcher holds many more vanilla
     * commands.
     */
    public Commands() {
        dispatcher.register(give());
        dispatcher.register(summon());
        dispatcher.register(setblock());
        dispatcher.register(effect());
        dispatcher.register(teleport());
        dispatcher.register(experience());
        dispatcher.register(gamemode());
    }

    /** literal */
    public static LiteralArgumentBuilder<CommandSourceStack> m_82127_(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    /** argument */
    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> m_82129_(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    /** getDispatcher */
    public CommandDispatcher<CommandSourceStack> m_82094_() { return dispatcher; }

    /** performPrefixedCommand: runs the line (a leading / is dropped); returns the command's result, 0 on failure. */
    public int m_230957_(CommandSourceStack source, String command) {
        String input = command.startsWith("/") ? command.substring(1) : command;
        try {
            return dispatcher.execute(input, source);
        } catch (CommandSyntaxException e) {
            source.m_81352_(Component.m_237113_(e.getRawMessage()));
            if (e.getInput() != null && e.getCursor() >= 0) {
                int at = Math.min(e.getInput().length(), e.getCursor());
                MutableComponent line = Component.m_237119_().m_130940_(ChatFormatting.GRAY);
                if (at > 10) line.m_130946_("...");
                line.m_130946_(e.getInput().substring(Math.max(0, at - 10), at));
                if (at < e.getInput().length()) {
                    line.m_7220_(Component.m_237113_(e.getInput().substring(at)).m_130940_(ChatFormatting.RED).m_130940_(ChatFormatting.UNDERLINE));
                }
                line.m_7220_(Component.m_237115_("command.context.here").m_130940_(ChatFormatting.RED).m_130940_(ChatFormatting.ITALIC));
                source.m_81352_(line);
            }
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            source.m_81352_(Component.m_237115_("command.failed"));
            return 0;
        }
    }

    // ---- argument types of the vanilla commands ----

    private record Coordinates(double[] values, boolean[] relative) {
        Vec3 vec(CommandSourceStack source) {
            Vec3 at = source.m_81371_();
            return new Vec3(values[0] + (relative[0] ? at.f_82479_ : 0), values[1] + (relative[1] ? at.f_82480_ : 0),
                values[2] + (relative[2] ? at.f_82481_ : 0));
        }

        BlockPos block(CommandSourceStack source) {
            Vec3 v = vec(source);
            // A decimal block position is floored, so 1.7 becomes 1 and -0.2 becomes -1;
            // Minecraft's block position argument rejects decimals instead.
            return new BlockPos((int) Math.floor(v.f_82479_), (int) Math.floor(v.f_82480_), (int) Math.floor(v.f_82481_));
        }
    }

    /** Three coordinates, each a number or ~ / ~n; with center, whole x and z numbers get +0.5. */
    private static ArgumentType<Coordinates> coordinates(boolean center) {
        // Only plain numbers and ~ are read; Minecraft's coordinates also accept ^ for positions
        // relative to where the source is facing.
        return reader -> {
            int start = reader.getCursor();
            double[] values = new double[3];
            boolean[] relative = new boolean[3];
            for (int i = 0; i < 3; i++) {
                if (i > 0) {
                    if (!reader.canRead(2) || reader.peek() != ' ') {
                        reader.setCursor(start);
                        throw reader.error("Three coordinates are needed");
                    }
                    reader.skip();
                }
                if (reader.canRead() && reader.peek() == '~') {
                    relative[i] = true;
                    reader.skip();
                    if (reader.canRead() && reader.peek() != ' ') values[i] = reader.readDouble();
                } else {
                    int at = reader.getCursor();
                    values[i] = reader.readDouble();
                    if (center && i != 1 && !reader.getString().substring(at, reader.getCursor()).contains(".")) values[i] += 0.5;
                }
            }
            return new Coordinates(values, relative);
        };
    }

    private static ResourceLocation readId(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        while (reader.canRead() && "abcdefghijklmnopqrstuvwxyz0123456789_-.:/".indexOf(reader.peek()) >= 0) reader.skip();
        ResourceLocation id = ResourceLocation.m_135820_(reader.getString().substring(start, reader.getCursor()));
        if (id == null) {
            reader.setCursor(start);
            throw reader.error("Invalid ID");
        }
        return id;
    }

    private static CompoundTag readTag(StringReader reader) throws CommandSyntaxException {
        return reader.canRead() && reader.peek() == '{' ? TagParser.read(reader) : null;
    }

    /** A registry entry by id, or an error naming what was not found. */
    private static <T> ArgumentType<T> entry(Function<ResourceLocation, Optional<T>> lookup, String what) {
        return reader -> {
            int start = reader.getCursor();
            ResourceLocation id = readId(reader);
            Optional<T> found = lookup.apply(id);
            if (found.isEmpty()) {
                reader.setCursor(start);
                throw reader.error("Unknown " + what + " '" + id + "'");
            }
            return found.get();
        };
    }

    private record ItemInput(Item item, CompoundTag tag) {
        ItemStack create(int count) {
            ItemStack stack = new ItemStack(item, count);
            if (tag != null) stack.m_41751_(tag.m_6426_());
            return stack;
        }
    }

    private record BlockInput(BlockState state, CompoundTag tag) {}

    /** id[prop=value,...]{nbt} */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static BlockInput readBlock(StringReader reader) throws CommandSyntaxException {
        Block block = entry(key -> BuiltInRegistries.f_256975_.m_6612_(key), "block type").parse(reader);
        ResourceLocation id = BuiltInRegistries.f_256975_.m_7981_(block);
        BlockState state = block.m_49966_();
        if (reader.canRead() && reader.peek() == '[') {
            reader.skip();
            while (reader.canRead() && reader.peek() != ']') {
                int at = reader.getCursor();
                String name = reader.readString();
                Property property = block.m_49965_().m_61081_(name);
                if (property == null) {
                    reader.setCursor(at);
                    throw reader.error(id + " has no property '" + name + "'");
                }
                reader.expect('=');
                at = reader.getCursor();
                String value = reader.readString();
                Optional<?> parsed = property.m_6215_(value);
                if (parsed.isEmpty()) {
                    reader.setCursor(at);
                    throw reader.error("'" + value + "' is no value of " + id + "'s " + name);
                }
                // A property named twice keeps its last value here; Minecraft's block parser
                // rejects the repeat.
                state = state.m_61124_(property, (Comparable) parsed.get());
                if (reader.canRead() && reader.peek() == ',') reader.skip();
            }
            reader.expect(']');
        }
        return new BlockInput(state, readTag(reader));
    }

    private static LiteralArgumentBuilder<CommandSourceStack> command(String name) {
        return m_82127_(name).requires(source -> source.m_6761_(2));
    }

    private static Component tr(String key, Object... args) { return Component.m_237110_(key, args); }

    private static CommandSyntaxException failure(String key, Object... args) {
        return new CommandSyntaxException(Component.m_237110_(key, args).getString());
    }

    // ---- /give <targets> <item>[{nbt}] [count] ----

    private static LiteralArgumentBuilder<CommandSourceStack> give() {
        ArgumentType<Item> id = entry(key -> BuiltInRegistries.f_257033_.m_6612_(key), "item");
        ArgumentType<ItemInput> item = reader -> new ItemInput(id.parse(reader), readTag(reader));
        return command("give").then(m_82129_("targets", EntityArgument.m_91470_()).then(m_82129_("item", item)
            .executes(c -> give(c, 1))
            .then(m_82129_("count", IntegerArgumentType.integer(1)).executes(c -> give(c, IntegerArgumentType.getInteger(c, "count"))))));
    }

    private static int give(CommandContext<CommandSourceStack> context, int count) throws CommandSyntaxException {
        Collection<ServerPlayer> targets = EntityArgument.m_91477_(context, "targets");
        ItemInput input = context.getArgument("item", ItemInput.class);
        ItemStack shown = input.create(1);
        int max = shown.m_41741_();
        if (count > max * 100) throw failure("commands.give.failed.toomanyitems", max * 100, shown.m_41786_());
        for (ServerPlayer player : targets) {
            for (int left = count; left > 0; left -= max) {
                ItemStack stack = input.create(Math.min(max, left));
                player.m_36356_(stack);
                // Leftovers drop with the usual pickup delay and no pickup sound plays;
                // Minecraft's /give clears that delay for the dropped item and plays the sound.
                if (!stack.m_41619_()) player.m_36176_(stack, false);
            }
        }
        context.getSource().m_288197_(() -> targets.size() == 1
            ? tr("commands.give.success.single", count, shown.m_41786_(), targets.iterator().next().m_5446_())
            : tr("commands.give.success.multiple", count, shown.m_41786_(), targets.size()), true);
        return targets.size();
    }

    // ---- /summon <entity> [x y z] [{nbt}] (a mob summoned without NBT goes through FinalizeSpawn, COMMAND) ----

    private static LiteralArgumentBuilder<CommandSourceStack> summon() {
        ArgumentType<EntityType<?>> type = entry(id -> BuiltInRegistries.f_256780_.m_6612_(id), "entity");
        ArgumentType<CompoundTag> nbt = TagParser::read;
        return command("summon").then(m_82129_("entity", type)
            .executes(c -> summon(c, c.getSource().m_81371_(), null))
            .then(m_82129_("pos", coordinates(true))
                .executes(c -> summon(c, c.getArgument("pos", Coordinates.class).vec(c.getSource()), null))
                .then(m_82129_("nbt", nbt)
                    .executes(c -> summon(c, c.getArgument("pos", Coordinates.class).vec(c.getSource()), c.getArgument("nbt", CompoundTag.class))))));
    }

    private static int summon(CommandContext<CommandSourceStack> context, Vec3 pos, CompoundTag nbt) throws CommandSyntaxException {
        EntityType<?> type = context.getArgument("entity", EntityType.class);
        CompoundTag tag = nbt == null ? new CompoundTag() : nbt.m_6426_();
        tag.m_128359_("id", BuiltInRegistries.f_256780_.m_7981_(type).toString());
        ServerLevel level = context.getSource().m_81372_();
        // No world-bounds check is made; Minecraft's /summon refuses positions outside the world's
        // spawnable bounds.
        Entity entity = EntityType.m_20645_(tag, level, e -> {
            e.m_7678_(pos.f_82479_, pos.f_82480_, pos.f_82481_, e.m_146908_(), e.m_146909_());
            return e;
        });
        if (entity == null) throw failure("commands.summon.failed");
        if (nbt == null && entity instanceof Mob mob) {
            MobSpawnEvent.FinalizeSpawn event = new MobSpawnEvent.FinalizeSpawn(mob, level, MobSpawnType.COMMAND);
            MinecraftForge.EVENT_BUS.post(event);
            if (event.isSpawnCancelled()) throw failure("commands.summon.failed");
        }
        if (!level.m_7967_(entity)) throw failure("commands.summon.failed");
        context.getSource().m_288197_(() -> tr("commands.summon.success", entity.m_5446_()), true);
        return 1;
    }

    // ---- /setblock <pos> <block>[props][{nbt}] [replace|destroy] ----

    private static LiteralArgumentBuilder<CommandSourceStack> setblock() {
        ArgumentType<BlockInput> block = Commands::readBlock;
        // Offers replace and destroy but not keep, which Minecraft's /setblock also accepts.
        return command("setblock").then(m_82129_("pos", coordinates(false)).then(m_82129_("block", block)
            .executes(c -> setblock(c, false))
            .then(m_82127_("replace").executes(c -> setblock(c, false)))
            .then(m_82127_("destroy").executes(c -> setblock(c, true)))));
    }

    private static int setblock(CommandContext<CommandSourceStack> context, boolean destroy) throws CommandSyntaxException {
        BlockPos pos = context.getArgument("pos", Coordinates.class).block(context.getSource());
        BlockInput input = context.getArgument("block", BlockInput.class);
        ServerLevel level = context.getSource().m_81372_();
        boolean destroyed = destroy && level.m_46961_(pos, true);
        // Minecraft's replace mode clears the old block entity's contents before placing; this
        // code does not.
        if (!level.m_7731_(pos, input.state(), 3) && !destroyed) throw failure("commands.setblock.failed");
        BlockEntity blockEntity = level.m_7702_(pos);
        if (input.tag() != null && blockEntity != null) {
            CompoundTag tag = input.tag().m_6426_();
            tag.m_128405_("x", pos.m_123341_());
            tag.m_128405_("y", pos.m_123342_());
            tag.m_128405_("z", pos.m_123343_());
            blockEntity.m_142466_(tag);
            blockEntity.m_6596_();
        }
        context.getSource().m_288197_(() -> tr("commands.setblock.success", pos.m_123341_(), pos.m_123342_(), pos.m_123343_()), true);
        return 1;
    }

    // ---- /effect give <targets> <effect> [seconds] [amplifier] | /effect clear [targets] [effect] ----

    private static LiteralArgumentBuilder<CommandSourceStack> effect() {
        ArgumentType<MobEffect> effect = entry(id -> BuiltInRegistries.f_256974_.m_6612_(id), "effect");
        // Has no infinite duration and no hideParticles argument, both of which Minecraft's
        // /effect give accepts.
        return command("effect")
            .then(m_82127_("clear")
                .executes(c -> clear(c, List.of(self(c.getSource())), null))
                .then(m_82129_("targets", EntityArgument.m_91460_())
                    .executes(c -> clear(c, EntityArgument.m_91461_(c, "targets"), null))
                    .then(m_82129_("effect", effect)
                        .executes(c -> clear(c, EntityArgument.m_91461_(c, "targets"), c.getArgument("effect", MobEffect.class))))))
            .then(m_82127_("give").then(m_82129_("targets", EntityArgument.m_91460_()).then(m_82129_("effect", effect)
                .executes(c -> give(c, -1, 0))
                .then(m_82129_("seconds", IntegerArgumentType.integer(1, 1000000))
                    .executes(c -> give(c, IntegerArgumentType.getInteger(c, "seconds"), 0))
                    .then(m_82129_("amplifier", IntegerArgumentType.integer(0, 255))
                        .executes(c -> give(c, IntegerArgumentType.getInteger(c, "seconds"), IntegerArgumentType.getInteger(c, "amplifier"))))))));
    }

    private static Entity self(CommandSourceStack source) throws CommandSyntaxException {
        if (source.m_81373_() == null) throw new CommandSyntaxException("Only an entity can run this command");
        return source.m_81373_();
    }

    /** Default duration 30 s; instant effects last 1 tick (or the given seconds as ticks). */
    private static int give(CommandContext<CommandSourceStack> context, int seconds, int amplifier) throws CommandSyntaxException {
        Collection<? extends Entity> targets = EntityArgument.m_91461_(context, "targets");
        MobEffect effect = context.getArgument("effect", MobEffect.class);
        int ticks = effect.m_8093_() ? (seconds < 0 ? 1 : seconds) : (seconds < 0 ? 600 : seconds * 20);
        int done = 0;
        for (Entity target : targets) {
            if (target instanceof LivingEntity living && living.m_7292_(new MobEffectInstance(effect, ticks, amplifier))) done++;
        }
        if (done == 0) throw failure("commands.effect.give.failed");
        context.getSource().m_288197_(() -> targets.size() == 1
            ? tr("commands.effect.give.success.single", effect.m_19482_(), targets.iterator().next().m_5446_())
            : tr("commands.effect.give.success.multiple", effect.m_19482_(), targets.size()), true);
        return done;
    }

    private static int clear(CommandContext<CommandSourceStack> context, Collection<? extends Entity> targets, MobEffect effect) throws CommandSyntaxException {
        int done = 0;
        for (Entity target : targets) {
            if (target instanceof LivingEntity living && (effect == null ? living.m_21219_() : living.m_21195_(effect))) done++;
        }
        String kind = effect == null ? "everything" : "specific";
        if (done == 0) throw failure("commands.effect.clear." + kind + ".failed");
        Entity first = targets.iterator().next();
        context.getSource().m_288197_(() -> effect == null
            ? (targets.size() == 1 ? tr("commands.effect.clear.everything.success.single", first.m_5446_())
                : tr("commands.effect.clear.everything.success.multiple", targets.size()))
            : (targets.size() == 1 ? tr("commands.effect.clear.specific.success.single", effect.m_19482_(), first.m_5446_())
                : tr("commands.effect.clear.specific.success.multiple", effect.m_19482_(), targets.size())), true);
        return done;
    }

    // ---- /tp <location> | <targets> <location> ----

    private static LiteralArgumentBuilder<CommandSourceStack> teleport() {
        // Only the location forms exist; Minecraft's /tp can also move to another entity and can
        // take a rotation or a facing target.
        return command("tp")
            .then(m_82129_("location", coordinates(true))
                .executes(c -> teleport(c, List.of(self(c.getSource())))))
            .then(m_82129_("targets", EntityArgument.m_91460_())
                .then(m_82129_("location", coordinates(true))
                    .executes(c -> teleport(c, EntityArgument.m_91461_(c, "targets")))));
    }

    private static int teleport(CommandContext<CommandSourceStack> context, Collection<? extends Entity> targets) {
        ServerLevel level = context.getSource().m_81372_();
        Vec3 to = context.getArgument("location", Coordinates.class).vec(context.getSource());
        // Motion and fall state are left as they are, and out-of-world positions are not refused;
        // Minecraft's /tp zeroes vertical motion and rejects such positions.
        for (Entity target : targets) {
            if (target instanceof ServerPlayer player) {
                player.m_8999_(level, to.f_82479_, to.f_82480_, to.f_82481_, player.m_146908_(), player.m_146909_());
            } else {
                Entity moved = target.m_9236_() == level ? target : target.copyTo(level);
                if (moved != null) moved.m_6021_(to.f_82479_, to.f_82480_, to.f_82481_);
            }
        }
        Object who = targets.size() == 1 ? targets.iterator().next().m_5446_() : targets.size();
        String count = targets.size() == 1 ? "single" : "multiple";
        context.getSource().m_288197_(() -> tr("commands.teleport.success.location." + count, who, format(to.f_82479_), format(to.f_82480_), format(to.f_82481_)), true);
        return targets.size();
    }

    private static String format(double value) { return String.format(Locale.ROOT, "%f", value); }

    // ---- /xp add|set <targets> <amount> [levels|points] ----

    private static LiteralArgumentBuilder<CommandSourceStack> experience() {
        // Minecraft's /xp also has a query subcommand, which is absent here.
        LiteralArgumentBuilder<CommandSourceStack> root = command("xp");
        for (String action : new String[] {"add", "set"}) {
            boolean set = action.equals("set");
            root.then(m_82127_(action).then(m_82129_("targets", EntityArgument.m_91470_())
                .then(m_82129_("amount", set ? IntegerArgumentType.integer(0) : IntegerArgumentType.integer())
                    .executes(c -> experience(c, set, false))
                    .then(m_82127_("levels").executes(c -> experience(c, set, true)))
                    .then(m_82127_("points").executes(c -> experience(c, set, false))))));
        }
        return root;
    }

    private static int experience(CommandContext<CommandSourceStack> context, boolean set, boolean levels) throws CommandSyntaxException {
        Collection<ServerPlayer> targets = EntityArgument.m_91477_(context, "targets");
        int amount = IntegerArgumentType.getInteger(context, "amount");
        if (set && !levels) {
            for (ServerPlayer player : targets) {
                // One player whose level needs fewer points than the amount fails the whole
                // command here; Minecraft's /xp sets the other players and fails only when none of
                // them qualify.
                if (amount >= player.m_36323_()) throw failure("commands.experience.set.points.invalid");
            }
        }
        for (ServerPlayer player : targets) {
            if (set && levels) player.m_9174_(amount);
            else if (set) player.m_8985_(amount);
            else if (levels) player.m_6749_(amount);
            else player.m_6756_(amount);
        }
        String key = "commands.experience." + (set ? "set." : "add.") + (levels ? "levels" : "points") + ".success."
            + (targets.size() == 1 ? "single" : "multiple");
        Object who = targets.size() == 1 ? targets.iterator().next().m_5446_() : targets.size();
        context.getSource().m_288197_(() -> tr(key, amount, who), true);
        return targets.size();
    }

    // ---- /gamemode creative|survival (the player's own: creative builds instantly, may fly, takes no damage) ----

    private static LiteralArgumentBuilder<CommandSourceStack> gamemode() {
        LiteralArgumentBuilder<CommandSourceStack> root = command("gamemode");
        for (String mode : new String[] {"creative", "survival"}) {
            // Only the three ability flags change, not the player's game type; Minecraft's
            // /gamemode also offers adventure and spectator and can target other players.
            root.then(m_82127_(mode).executes(c -> {
                if (!(self(c.getSource()) instanceof ServerPlayer player)) return 0;
                boolean creative = mode.equals("creative");
                player.m_150110_().f_35937_ = creative;
                player.m_150110_().f_35936_ = creative;
                player.m_150110_().f_35934_ = creative;
                c.getSource().m_288197_(() -> tr("commands.gamemode.success.self", tr("gameMode." + mode)), true);
                return 1;
            }));
        }
        return root;
    }
}
