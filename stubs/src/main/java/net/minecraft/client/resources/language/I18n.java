// Stand-in for Minecraft 1.20.1: a plain replacement written from how the mod calls it.
package net.minecraft.client.resources.language;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

/**
 * The language: every assets/<namespace>/lang/en_us.json on the class path (directories and jars),
 * merged into one key → text map, read on first use. Components translate through lookup().
 */
public class I18n {
    private static Map<String, String> language;

    /** get: the translation formatted with String.format; the key itself when missing. */
    public static String m_118938_(String key, Object... args) {
        String format = Objects.requireNonNullElse(lookup(key), key);
        try {
            return String.format(format, args);
        } catch (java.util.IllegalFormatException e) {
            return "Format error: " + format;
        }
    }

    /** The translation of a key, or null when no lang file has it. */
    public static String lookup(String key) {
        // The map is loaded once, only in English, and never reloaded; Minecraft's I18n follows
        // the chosen language and is replaced on each resource reload.
        if (language == null) language = load();
        return language.get(key);
    }

    private static Map<String, String> load() {
        Map<String, String> map = new HashMap<>();
        try {
            ClassLoader loader = Objects.requireNonNullElse(Thread.currentThread().getContextClassLoader(), I18n.class.getClassLoader());
            // Only assets roots the class loader can see are scanned, whether directories or jars;
            // Minecraft reads its lang files from the loaded resource packs instead.
            Enumeration<URL> roots = loader.getResources("assets");
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                if (root.getProtocol().equals("file")) {
                    try (Stream<Path> namespaces = Files.list(Paths.get(root.toURI()))) {
                        for (Path ns : (Iterable<Path>) namespaces::iterator) {
                            Path file = ns.resolve("lang/en_us.json");
                            if (Files.isRegularFile(file)) {
                                try (InputStream in = Files.newInputStream(file)) { read(in, map); }
                            }
                        }
                    }
                } else if (root.getProtocol().equals("jar")) {
                    JarURLConnection connection = (JarURLConnection) root.openConnection();
                    connection.setUseCaches(false);
                    try (JarFile jar = connection.getJarFile()) {
                        for (JarEntry entry : (Iterable<JarEntry>) jar.stream()::iterator) {
                            if (entry.getName().matches("assets/[^/]+/lang/en_us\\.json")) {
                                try (InputStream in = jar.getInputStream(entry)) { read(in, map); }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Could not read the lang files", e);
        }
        return map;
    }

    private static void read(InputStream in, Map<String, String> map) throws IOException {
        Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
        JsonParser.parseReader(reader).getAsJsonObject().entrySet().forEach(e -> map.put(e.getKey(), e.getValue().getAsString()));
    }
}
