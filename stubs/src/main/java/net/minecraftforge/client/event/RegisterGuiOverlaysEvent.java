// Stand-in for Forge: a plain replacement written from how the mod calls it.
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;

/** Collects the HUD overlays in drawing order; the vanilla layers (drawing nothing) come first. */
public class RegisterGuiOverlaysEvent extends net.minecraftforge.eventbus.api.Event {
    public record Entry(String id, IGuiOverlay overlay) {}

    public final List<Entry> entries = new ArrayList<>();

    public RegisterGuiOverlaysEvent() {
        for (VanillaGuiOverlay vanilla : VanillaGuiOverlay.values()) entries.add(new Entry(vanilla.id().toString(), null));
    }

    /**
     * Ids are kept as given and duplicates accepted; Forge prefixes the active mod's namespace and
     * rejects an id registered twice.
     */
    public void registerAboveAll(String id, IGuiOverlay overlay) {
        entries.add(new Entry(id, overlay));
    }

    public void registerAbove(ResourceLocation other, String id, IGuiOverlay overlay) {
        entries.add(indexOf(other) + 1, new Entry(id, overlay));
    }

    private int indexOf(ResourceLocation id) {
        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i).id().equals(id.toString())) return i;
        }
        throw new IllegalArgumentException("No overlay " + id);
    }
}
