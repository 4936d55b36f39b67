// Stand-in for Forge: a plain replacement written from how the mod calls it.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;

/** Entries of one registry for one mod, created and registered when RegisterEvent comes for that registry. */
public class DeferredRegister<T> {
    private record Entry<T>(RegistryObject<T> object, Supplier<? extends T> supplier) {}

    private final Registry<T> registry;
    private final String modid;
    private final List<Entry<? extends T>> entries = new ArrayList<>();

    private DeferredRegister(Registry<T> registry, String modid) {
        this.registry = registry;
        this.modid = modid;
    }

    public static <B> DeferredRegister<B> create(IForgeRegistry<B> registry, String modid) {
        return new DeferredRegister<>(BuiltInRegistries.byKey(registry.getRegistryKey()), modid);
    }

    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> supplier) {
        // Duplicate names and calls after the registry event are not rejected here; Forge throws
        // for both.
        RegistryObject<I> object = new RegistryObject<>(new ResourceLocation(modid, name));
        entries.add(new Entry<>(object, supplier));
        return object;
    }

    public void register(IEventBus bus) {
        // A second call adds a second listener here; Forge throws.
        bus.addListener(EventPriority.NORMAL, false, RegisterEvent.class, this::addEntries);
    }

    private void addEntries(RegisterEvent event) {
        if (!event.getRegistryKey().equals(registry.m_123023_())) return;
        for (Entry<? extends T> entry : entries) add(entry);
    }

    private <I extends T> void add(Entry<I> entry) {
        I value = entry.supplier().get();
        Registry.m_122965_(registry, entry.object().getId(), value);
        entry.object().set(value);
    }
}
