// Stand-in for Minecraft 1.20.1: a plain replacement written from how the mod calls it.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import com.google.gson.JsonObject;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.Container;
import net.minecraft.world.level.Level;

/**
 * The recipes of every data/<ns>/recipes/*.json on the class path, read once (on first use, after the
 * registries are filled) by the serializer registered under the file's "type"; files whose type has no
 * serializer (vanilla crafting, ...) are skipped.
 */
public class RecipeManager {
    private List<Recipe<?>> recipes;

    private List<Recipe<?>> recipes() {
        // The list is built once and never rebuilt, unlike Minecraft, which reloads recipes with
        // every data reload.
        if (recipes == null) {
            recipes = new ArrayList<>();
            for (Map.Entry<ResourceLocation, JsonObject> file : MinecraftServer.readData("recipes").entrySet()) {
                if (!file.getValue().has("type")) continue;
                RecipeSerializer<?> serializer = BuiltInRegistries.f_256769_.m_7745_(new ResourceLocation(file.getValue().get("type").getAsString()));
                // A file whose serializer throws ends the whole read, unlike Minecraft, which logs
                // that file and goes on with the rest.
                if (serializer != null) recipes.add(serializer.m_6729_(file.getKey(), file.getValue()));
            }
        }
        return recipes;
    }

    /** getRecipeFor: the first recipe of the type that matches the container */
    public <C extends Container, T extends Recipe<C>> Optional<T> m_44015_(RecipeType<T> type, C container, Level level) {
        for (T recipe : m_44013_(type)) {
            if (recipe.m_5818_(container, level)) return Optional.of(recipe);
        }
        return Optional.empty();
    }

    /** getAllRecipesFor */
    @SuppressWarnings("unchecked")
    public <C extends Container, T extends Recipe<C>> List<T> m_44013_(RecipeType<T> type) {
        List<T> found = new ArrayList<>();
        for (Recipe<?> recipe : recipes()) {
            if (recipe.m_6671_() == type) found.add((T) recipe);
        }
        return found;
    }
}
