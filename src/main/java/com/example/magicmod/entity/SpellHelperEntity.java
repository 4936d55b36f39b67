/*
 * Runs the normal entity tick, then, on the server only, asks the subclass's serverTick for one
 * step of work. The entity is removed the first time that step returns false. The default step
 * returns true, so a subclass that does not override it stays until something else removes it.
 * placeIfFree is the block setter shared by the builders.
 */
package com.example.magicmod.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Base of the short-lived invisible spell helpers (wall and dome builders, Rho Aias, the contract
 * ritual): they work on the server tick by tick and go when serverTick says they are done. They
 * sync nothing and, unless they say otherwise, save nothing, so one loaded back from disk lacks
 * its parameters and goes.
 */
public class SpellHelperEntity extends Entity {

    protected SpellHelperEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Clients never call serverTick, so all placing and all removal come from the server.
        if (this.m_9236_() instanceof ServerLevel level && !serverTick(level)) this.m_146870_();
    }

    /** One tick of work; false once the helper is done. */
    protected boolean serverTick(ServerLevel level) {
        return true;
    }

    /** The builders fill only air and replaceable blocks. */
    protected void placeIfFree(BlockPos pos, BlockState block) {
        BlockState old = this.m_9236_().m_8055_(pos);
        // Solid blocks are left as they are, so a wall or dome built into terrain has gaps rather
        // than replacing it.
        if (old.m_60795_() || old.m_247087_()) this.m_9236_().m_46597_(pos, block);
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
    }
}
