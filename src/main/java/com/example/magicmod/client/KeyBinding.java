/*
 * Declares the mod's key mappings as constants under one shared category; their names and the
 * category are translation keys.
 */
package com.example.magicmod.client;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * The mod's four key mappings, registered by ClientEvents and read every client tick.
 */
@OnlyIn(Dist.CLIENT)
public final class KeyBinding {
    private KeyBinding() {}

    /**
     * One category for all four mappings, so they are listed together in the controls screen.
     */
    private static final String KEY_CATEGORY = "key.categories.grimal";

    // Default keys are GLFW key codes: B = 66, K = 75, V = 86, C = 67.
    public static final KeyMapping PLACE_BLOOD_CIRCLE_KEY = new KeyMapping("key.grimal.place_blood_circle", 66, KEY_CATEGORY);
    public static final KeyMapping OPEN_SKILL_TREE_KEY = new KeyMapping("key.grimal.open_skill_tree", 75, KEY_CATEGORY);
    public static final KeyMapping TOGGLE_EYE_KEY = new KeyMapping("key.grimal.toggle_eye", 86, KEY_CATEGORY);
    /** The in-game texts name this key as C. */
    public static final KeyMapping ECLIPSE_POWER_KEY = new KeyMapping("key.grimal.eclipse_power", 67, KEY_CATEGORY);
}
