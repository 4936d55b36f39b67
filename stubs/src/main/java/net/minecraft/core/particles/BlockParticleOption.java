// Stand-in for Minecraft 1.20.1: a plain replacement written from how the mod calls it.
package net.minecraft.core.particles;

import net.minecraft.world.level.block.state.BlockState;

public class BlockParticleOption implements ParticleOptions {
    /**
     * Both arguments are dropped, unlike Minecraft, which keeps the type and block state.
     */
    public BlockParticleOption(ParticleType<BlockParticleOption> type, BlockState state) {
    }
}
