// Stand-in for Epic Fight: a plain replacement written from how the mod calls it.
package yesman.epicfight.world.capabilities.entitypatch.player;

import net.minecraft.server.level.ServerPlayer;
import yesman.epicfight.api.animation.types.StaticAnimation;

public class ServerPlayerPatch extends PlayerPatch<ServerPlayer> {
    public ServerPlayerPatch(ServerPlayer original) {
        super(original);
    }

    /** Nothing draws the animation: the host prints it as "[animation] NAME: ANIMATION". */
    public void playAnimationSynchronized(StaticAnimation animation, float convertTimeModifier) {
        // Only prints and ignores convertTimeModifier; Epic Fight plays and syncs it.
        System.out.println("[animation] " + original.m_36316_().getName() + ": " + animation);
    }
}
