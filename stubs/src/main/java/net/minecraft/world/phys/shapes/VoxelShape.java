// Stand-in for Minecraft 1.20.1: a plain replacement written from how the mod calls it.
package net.minecraft.world.phys.shapes;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** A block's shape: boxes in block-local coordinates (0..1). */
public class VoxelShape {
    private final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) {
        this.boxes = boxes;
    }

    /** isEmpty */
    public boolean m_83281_() { return boxes.isEmpty(); }

    /** toAabbs */
    public List<AABB> m_83299_() { return boxes; }

    /** clip: the first hit of the segment from-to on this shape placed at pos, or null. */
    public BlockHitResult m_83220_(Vec3 from, Vec3 to, BlockPos pos) {
        double[] t = {1.0};
        Direction face = null;
        for (AABB local : boxes) {
            AABB box = local.m_82386_(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
            // The inside test uses from itself; Minecraft tests a point 0.001 of the way along and
            // returns null for near-zero segments.
            if (box.m_82390_(from)) {
                Vec3 d = to.m_82546_(from);
                return new BlockHitResult(from, Direction.m_122372_((float) d.f_82479_, (float) d.f_82480_, (float) d.f_82481_).m_122424_(), pos, true);
            }
            Direction f = box.clipFace(from, to, t);
            if (f != null) face = f;
        }
        return face == null ? null : new BlockHitResult(from.m_165921_(to, t[0]), face, pos, false);
    }
}
