// Stand-in for Epic Fight: a plain replacement written from how the mod calls it.
package yesman.epicfight.world.capabilities;

import java.util.Map;
import java.util.WeakHashMap;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

public class EpicFightCapabilities {
    private static final Map<Entity, ServerPlayerPatch> PATCHES = new WeakHashMap<>();

    /** The entity's patch when it is of the asked type (server players have one), otherwise null. */
    public static <T> T getEntityPatch(Entity entity, Class<T> type) {
        // Only server players get a patch here, unlike Epic Fight, which also patches many mobs.
        Object patch = entity instanceof ServerPlayer sp ? PATCHES.computeIfAbsent(sp, e -> new ServerPlayerPatch(sp)) : null;
        return type.isInstance(patch) ? type.cast(patch) : null;
    }
}
