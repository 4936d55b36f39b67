// Stand-in for Epic Fight: a plain replacement written from how the mod calls it.
package yesman.epicfight.world.capabilities.entitypatch.player;

import net.minecraft.server.level.ServerPlayer;
import yesman.epicfight.api.animation.types.StaticAnimation;

public class ServerPlayerPatch extends PlayerPatch<ServerPlayer> {
    public ServerPlayerPatch(ServerPlayer original) {
        super(original);
    }

    /** Animations are not shown here. */
    public void playAnimationSynchronized(StaticAnimation animation, float convertTimeModifier) {
    }
}
