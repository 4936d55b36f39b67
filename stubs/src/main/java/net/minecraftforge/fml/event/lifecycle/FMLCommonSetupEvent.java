// Stand-in for Forge: a plain replacement written from how the mod calls it.
package net.minecraftforge.fml.event.lifecycle;

import java.util.concurrent.CompletableFuture;

public class FMLCommonSetupEvent extends net.minecraftforge.eventbus.api.Event {
    /** Setup runs on the one main thread here, so the work runs at once. */
    public CompletableFuture<Void> enqueueWork(Runnable work) {
        work.run();
        return CompletableFuture.completedFuture(null);
    }
}
