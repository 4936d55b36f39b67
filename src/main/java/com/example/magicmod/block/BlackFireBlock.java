/*
 * Black fire block: a single-state block whose only behaviour is to give living entities inside it
 * the Amaterasu Burn effect, skipping any that already carry it, while getStateFor gives callers
 * the one state to place.
 */
package com.example.magicmod.block;

import com.example.magicmod.init.ModBlocks;
import com.example.magicmod.init.ModEffects;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Kagutsuchi's black fire: a block that never goes out and sets Amaterasu Burn on living
 * entities standing in it. ModBlocks gives it no collision and makes it replaceable.
 */
public class BlackFireBlock extends Block {
    public BlackFireBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    /**
     * The state to set at pos. Black fire has a single state, so neither the place nor the flag
     * changes it; both callers (PacketCastEclipsePower) pass false.
     */
    public static BlockState getStateFor(ServerLevel level, BlockPos pos, boolean flag) {
        // Always the registered block's default state; level, pos and flag are ignored, so callers
        // may pass anything for them.
        return ModBlocks.BLACK_FIRE.get().m_49966_();
    }

    @Override
    public void m_7892_(BlockState state, Level level, BlockPos pos, Entity entity) {
        // The same 40 s burn the beam gives; it is not restarted while it runs.
        if (!level.m_5776_() && entity instanceof LivingEntity living && !living.m_21023_(ModEffects.AMATERASU_BURN.get())) {
            // Amplifier 0 is the effect's first level; a new instance is made for each entity that
            // enters without the burn.
            living.m_7292_(new MobEffectInstance(ModEffects.AMATERASU_BURN.get(), 800, 0));
        }
    }
}
