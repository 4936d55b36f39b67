// Stand-in for Forge: a plain replacement written from how the mod calls it.
package net.minecraftforge.network;

import java.util.function.Predicate;
import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

public class NetworkRegistry {
    /** Both sides live in this one process, so the version settings always agree and are not kept. */
    public static class ChannelBuilder {
        public static ChannelBuilder named(ResourceLocation name) {
            // The name is dropped too; Forge rejects a channel name used twice.
            return new ChannelBuilder();
        }

        public ChannelBuilder networkProtocolVersion(Supplier<String> version) {
            return this;
        }

        public ChannelBuilder clientAcceptedVersions(Predicate<String> accepted) {
            return this;
        }

        public ChannelBuilder serverAcceptedVersions(Predicate<String> accepted) {
            return this;
        }

        public SimpleChannel simpleChannel() {
            return new SimpleChannel();
        }
    }
}
