// Stand-in for Minecraft 1.20.1: a plain replacement written from how the mod calls it.
package net.minecraft.server;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.commands.Commands;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.scores.Scoreboard;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

/**
 * The integrated server: the overworld plus one level per data/<ns>/dimension/<name>.json on the class
 * path, the player list, the commands and the recipes. The host calls tick() once per game tick.
 */
public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();
    private final Commands commands = new Commands();
    private final RecipeManager recipeManager = new RecipeManager();
    private final Scoreboard scoreboard = new Scoreboard();
    private int tickCount;

    public MinecraftServer() {
        // Vanilla content registers itself as its classes load (vanilla's bootstrap): load them before
        // anything (commands, recipes) looks things up in the registries.
        Object[] vanilla = {Blocks.f_50016_, Items.f_41852_, EntityType.f_20465_, MobEffects.f_19605_};
        // Only the overworld is built in here; a vanilla server also always has the nether and the
        // end, which here exist only if a dimension JSON names them.
        levels.put(Level.f_46428_, new ServerLevel(this, Level.f_46428_));
        for (ResourceLocation id : readData("dimension").keySet()) {
            ResourceKey<Level> key = ResourceKey.m_135785_(Registries.f_256858_, id);
            levels.putIfAbsent(key, new ServerLevel(this, key));
        }
    }

    /** overworld */
    public ServerLevel m_129783_() { return levels.get(Level.f_46428_); }

    /** getLevel (null when there is no such dimension) */
    public ServerLevel m_129880_(ResourceKey<Level> key) { return levels.get(key); }

    /** getAllLevels */
    public Iterable<ServerLevel> m_129785_() { return levels.values(); }

    /** getPlayerList */
    public PlayerList m_6846_() { return playerList; }

    /** getCommands */
    public Commands m_129892_() { return commands; }

    /** getRecipeManager */
    public RecipeManager m_129894_() { return recipeManager; }

    /** getScoreboard */
    public Scoreboard m_129896_() { return scoreboard; }

    /** One game tick: ServerTickEvent START, every level ticks, ServerTickEvent END. */
    public void tick() {
        tickCount++;
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
        for (ServerLevel level : List.copyOf(levels.values())) {
            // No LevelTickEvent is posted around each level's tick here; Forge posts one at START
            // and one at END for every level.
            level.tick();
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
    }

    /**
     * Every data/<namespace>/<folder>/<path>.json on the class path (directories and jars), by
     * namespace:path, in id order.
     */
    public static Map<ResourceLocation, JsonObject> readData(String folder) {
        // Vanilla has no such method. It reads data/ through datapacks and its resource manager.
        // Here every matching file on the class path goes into one map, and a later root with the
        // same id overwrites an earlier one.
        Map<ResourceLocation, JsonObject> found = new TreeMap<>(Comparator.comparing(ResourceLocation::toString));
        try {
            for (URL root : Collections.list(MinecraftServer.class.getClassLoader().getResources("data"))) {
                if (root.getProtocol().equals("file")) {
                    Path data = Path.of(root.toURI());
                    try (Stream<Path> files = Files.walk(data)) {
                        for (Path file : (Iterable<Path>) files::iterator) {
                            String name = data.relativize(file).toString().replace('\\', '/');
                            addData(found, folder, name, () -> Files.newInputStream(file));
                        }
                    }
                } else if (root.getProtocol().equals("jar")) {
                    JarURLConnection connection = (JarURLConnection) root.openConnection();
                    connection.setUseCaches(false);
                    try (JarFile jar = connection.getJarFile()) {
                        for (JarEntry entry : Collections.list(jar.entries())) {
                            if (entry.getName().startsWith("data/")) {
                                addData(found, folder, entry.getName().substring(5), () -> jar.getInputStream(entry));
                            }
                        }
                    }
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Cannot read data/*/" + folder, e);
        }
        return found;
    }

    private interface Opener {
        InputStream open() throws IOException;
    }

    /** name is <namespace>/<folder>/<path>.json relative to data/ */
    private static void addData(Map<ResourceLocation, JsonObject> found, String folder, String name, Opener opener) throws IOException {
        String[] parts = name.split("/", 3);
        if (parts.length < 3 || !parts[1].equals(folder) || !parts[2].endsWith(".json")) return;
        ResourceLocation id = new ResourceLocation(parts[0], parts[2].substring(0, parts[2].length() - 5));
        try (Reader reader = new InputStreamReader(opener.open(), StandardCharsets.UTF_8)) {
            found.put(id, JsonParser.parseReader(reader).getAsJsonObject());
        }
    }
}
