// Stand-in for Forge: a plain replacement written from how the mod calls it.
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.api.IEventBus;

/** The context of the mod being constructed: the host sets it before calling each @Mod constructor. */
public class FMLJavaModLoadingContext {
    private static FMLJavaModLoadingContext current;
    private final IEventBus modBus;

    public FMLJavaModLoadingContext(IEventBus modBus) {
        this.modBus = modBus;
    }

    public static FMLJavaModLoadingContext get() {
        // Null before set is called; Forge finds the loading mod's context itself.
        return current;
    }

    /** Host side: the context of the mod now being loaded. */
    public static void set(FMLJavaModLoadingContext context) {
        current = context;
    }

    public IEventBus getModEventBus() {
        return modBus;
    }
}
