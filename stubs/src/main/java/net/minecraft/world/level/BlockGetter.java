// Stand-in for Minecraft 1.20.1: a plain replacement written from how the mod calls it.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public interface BlockGetter {
    /** getBlockState */
    BlockState m_8055_(BlockPos pos);

    /** getBlockEntity */
    BlockEntity m_7702_(BlockPos pos);

    /**
     * clip: walks the blocks along the ray, in order, and returns the first hit of a block's shape (or of a
     * fluid, when the context counts fluids); a miss at the end point when nothing is hit.
     */
    default BlockHitResult m_45547_(ClipContext context) {
        Vec3 from = context.m_45702_();
        Vec3 to = context.m_45693_();
        double dx = to.f_82479_ - from.f_82479_, dy = to.f_82480_ - from.f_82480_, dz = to.f_82481_ - from.f_82481_;
        int x = Mth.m_14107_(from.f_82479_), y = Mth.m_14107_(from.f_82480_), z = Mth.m_14107_(from.f_82481_);
        int sx = (int) Math.signum(dx), sy = (int) Math.signum(dy), sz = (int) Math.signum(dz);
        // t runs 0..1 along the ray: tDelta is the t of one block on an axis, tNext the t of the next boundary
        double tDeltaX = sx == 0 ? Double.MAX_VALUE : 1.0 / Math.abs(dx);
        double tDeltaY = sy == 0 ? Double.MAX_VALUE : 1.0 / Math.abs(dy);
        double tDeltaZ = sz == 0 ? Double.MAX_VALUE : 1.0 / Math.abs(dz);
        double tNextX = sx == 0 ? Double.MAX_VALUE : tDeltaX * (sx > 0 ? x + 1 - from.f_82479_ : from.f_82479_ - x);
        double tNextY = sy == 0 ? Double.MAX_VALUE : tDeltaY * (sy > 0 ? y + 1 - from.f_82480_ : from.f_82480_ - y);
        double tNextZ = sz == 0 ? Double.MAX_VALUE : tDeltaZ * (sz > 0 ? z + 1 - from.f_82481_ : from.f_82481_ - z);
        while (true) {
            BlockPos pos = new BlockPos(x, y, z);
            BlockState state = m_8055_(pos);
            BlockHitResult blockHit = context.m_45694_(state, this, pos).m_83220_(from, to, pos);
            BlockHitResult fluidHit = context.m_45698_(state.m_60819_(), this, pos).m_83220_(from, to, pos);
            if (blockHit != null || fluidHit != null) {
                if (blockHit == null) return fluidHit;
                if (fluidHit == null) return blockHit;
                return from.m_82557_(blockHit.m_82450_()) <= from.m_82557_(fluidHit.m_82450_()) ? blockHit : fluidHit;
            }
            double next = Math.min(tNextX, Math.min(tNextY, tNextZ));
            if (next > 1.0) break;
            if (next == tNextX) {
                x += sx;
                tNextX += tDeltaX;
            } else if (next == tNextY) {
                y += sy;
                tNextY += tDeltaY;
            } else {
                z += sz;
                tNextZ += tDeltaZ;
            }
        }
        return BlockHitResult.m_82426_(to, Direction.m_122372_((float) -dx, (float) -dy, (float) -dz), BlockPos.m_274561_(to.f_82479_, to.f_82480_, to.f_82481_));
    }
}
