// Stand-in for Minecraft 1.20.1: a plain replacement written from how the mod calls it.
package net.minecraft.tags;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * A named tag of a registry. Its members come from every data/<ns>/tags/<dir>/<path>.json on the
 * classpath (dir: items, blocks, entity_types, fluids, else the registry's path): "values" entries are
 * ids, {"id": ...} objects or "#ns:other" tag references; "replace": true drops what earlier files gave.
 */
public final class TagKey<T> {
    private static final Map<TagKey<?>, Set<ResourceLocation>> LOADED = new HashMap<>();

    private final ResourceKey<?> registry;
    private final ResourceLocation location;

    private TagKey(ResourceKey<?> registry, ResourceLocation location) {
        this.registry = registry;
        this.location = location;
    }

    /** create */
    public static <T> TagKey<T> m_203882_(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        return new TagKey<>(registry, location);
    }

    /** Whether the registry entry with this id is in the tag (what ItemStack.is / EntityType.is ask). */
    public static boolean contains(TagKey<?> tag, ResourceLocation id) {
        return members(tag).contains(id);
    }

    private static Set<ResourceLocation> members(TagKey<?> tag) {
        Set<ResourceLocation> set = LOADED.get(tag);
        if (set == null) {
            LOADED.put(tag, Collections.emptySet()); // a tag that reaches itself stops here
            set = load(tag);
            LOADED.put(tag, set);
        }
        return set;
    }

    private static Set<ResourceLocation> load(TagKey<?> tag) {
        String registryPath = tag.registry.m_135782_().m_135815_();
        String dir = switch (registryPath) {
            // Vanilla also maps game_event to game_events; here that registry's tags are looked
            // for under tags/game_event.
            case "item", "block", "entity_type", "fluid" -> registryPath + "s";
            default -> registryPath;
        };
        String file = "data/" + tag.location.m_135827_() + "/tags/" + dir + "/" + tag.location.m_135815_() + ".json";
        Set<ResourceLocation> set = new LinkedHashSet<>();
        try {
            ClassLoader loader = Objects.requireNonNullElse(Thread.currentThread().getContextClassLoader(), TagKey.class.getClassLoader());
            Enumeration<URL> urls = loader.getResources(file);
            while (urls.hasMoreElements()) {
                JsonObject json;
                try (Reader in = new InputStreamReader(urls.nextElement().openStream(), StandardCharsets.UTF_8)) {
                    json = JsonParser.parseReader(in).getAsJsonObject();
                }
                if (json.has("replace") && json.get("replace").getAsBoolean()) set.clear();
                if (!json.has("values")) continue;
                for (JsonElement value : json.getAsJsonArray("values")) {
                    // The object form's required flag is ignored, and no id is checked against its
                    // registry. Vanilla skips a missing optional entry and fails the whole tag
                    // when a required one is missing.
                    String id = value.isJsonObject() ? value.getAsJsonObject().get("id").getAsString() : value.getAsString();
                    if (id.startsWith("#")) {
                        set.addAll(members(new TagKey<>(tag.registry, new ResourceLocation(id.substring(1)))));
                    } else {
                        set.add(new ResourceLocation(id));
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Could not read tag file " + file, e);
        }
        return set;
    }

    @Override public boolean equals(Object o) {
        return o instanceof TagKey<?> t && t.registry.equals(registry) && t.location.equals(location);
    }

    @Override public int hashCode() { return Objects.hash(registry, location); }

    @Override public String toString() { return "TagKey[" + registry.m_135782_() + " / " + location + "]"; }
}
