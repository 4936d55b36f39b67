// Stand-in for Forge: a plain replacement written from how the mod calls it.
package net.minecraftforge.fml;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();

    public static ModLoadingContext get() { return INSTANCE; }

    /** There is no config file here: every config value keeps its default. */
    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {}
}
