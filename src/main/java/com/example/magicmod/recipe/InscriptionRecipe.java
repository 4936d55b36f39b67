/*
 * Matches the five input slots of an inscription container against an ordered list of items and
 * produces the result stack. The serializer builds recipes from JSON. It also writes them to the
 * network as a count, one stack per input and the result stack, and reads them back in that same
 * order. Matching goes by item only, slot by slot, so stack sizes in the slots play no part.
 */
package com.example.magicmod.recipe;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.RegistryAccess;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * An Inscription Table recipe: up to five input items, one per input slot in order, make the
 * result. Slots past the listed inputs must be empty. JSON form:
 * {"type": "grimal:inscription", "ingredients": [{"item": "minecraft:paper"}, ...],
 * "result": {"item": "grimal:scroll", "count": 1}} ("count" may be left out).
 */
public class InscriptionRecipe implements Recipe<SimpleContainer> {
    private final ResourceLocation id;
    /**
     * Ordered: index i must match slot i. Only the first five entries are ever compared, since
     * matching looks at slots 0 to 4 only.
     */
    private final List<Item> inputs;
    private final ItemStack result;

    public InscriptionRecipe(ResourceLocation id, List<Item> inputs, ItemStack result) {
        this.id = id;
        this.inputs = inputs;
        this.result = result;
    }

    @Override
    public boolean m_5818_(SimpleContainer container, Level level) {
        // Slot i must hold inputs.get(i) while i is below the input count, and must be empty after
        // it. For example, with two inputs, slots 0 and 1 must hold those items in that order and
        // slots 2 to 4 must be empty, so a stray item anywhere fails the match.
        for (int i = 0; i < 5; i++) {
            ItemStack stack = container.m_8020_(i);
            boolean ok = i < inputs.size() ? stack.m_150930_(inputs.get(i)) : stack.m_41619_();
            if (!ok) return false;
        }
        return true;
    }

    @Override
    public ItemStack m_5874_(SimpleContainer container, RegistryAccess registryAccess) {
        return result.m_41777_();
    }

    @Override
    public boolean m_8004_(int width, int height) {
        // Every width and height is accepted, because matching uses fixed slot indices instead of
        // a grid.
        return true;
    }

    @Override
    public ItemStack m_8043_(RegistryAccess registryAccess) {
        return result;
    }

    @Override
    public ResourceLocation m_6423_() {
        return id;
    }

    @Override
    public RecipeSerializer<?> m_7707_() {
        return Serializer.INSTANCE;
    }

    @Override
    public RecipeType<?> m_6671_() {
        return Type.INSTANCE;
    }

    /**
     * The recipe type, registered as grimal:inscription.
     */
    public static class Type implements RecipeType<InscriptionRecipe> {
        public static final Type INSTANCE = new Type();

        private Type() {
        }
    }

    /**
     * Reads recipes from data/&lt;namespace&gt;/recipes/*.json and sends them to clients;
     * registered as grimal:inscription.
     */
    public static class Serializer implements RecipeSerializer<InscriptionRecipe> {
        public static final Serializer INSTANCE = new Serializer();

        private Serializer() {
        }

        @Override
        public InscriptionRecipe m_6729_(ResourceLocation id, JsonObject json) {
            List<Item> inputs = new ArrayList<>();
            for (JsonElement element : json.getAsJsonArray("ingredients")) {
                inputs.add(itemFromJson(element.getAsJsonObject()));
            }
            JsonObject resultJson = json.getAsJsonObject("result");
            int count = resultJson.has("count") ? resultJson.get("count").getAsInt() : 1;
            ItemStack result = new ItemStack(itemFromJson(resultJson), count);
            return new InscriptionRecipe(id, inputs, result);
        }

        private static Item itemFromJson(JsonObject json) {
            // The looked-up item is used as returned; nothing here checks it against the requested
            // id.
            return ForgeRegistries.ITEMS.getValue(new ResourceLocation(json.get("item").getAsString()));
        }

        @Override
        public InscriptionRecipe m_8005_(ResourceLocation id, FriendlyByteBuf buf) {
            // Reads what the network writer below sends: the input count, that many stacks keeping
            // only their items, then the result stack.
            int size = buf.readInt();
            List<Item> inputs = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                inputs.add(buf.m_130267_().m_41720_());
            }
            return new InscriptionRecipe(id, inputs, buf.m_130267_());
        }

        @Override
        public void m_6178_(FriendlyByteBuf buf, InscriptionRecipe recipe) {
            buf.writeInt(recipe.inputs.size());
            for (Item input : recipe.inputs) {
                // Each input is sent as a stack of one, because the buffer carries stacks and not
                // bare items; the reader keeps only the item.
                buf.m_130055_(new ItemStack(input));
            }
            buf.m_130055_(recipe.result);
        }
    }
}
