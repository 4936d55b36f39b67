// Stand-in for Minecraft 1.20.1: a plain replacement written from how the mod calls it.
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.phys.AABB;

public class Shapes {
    private static final VoxelShape EMPTY = new VoxelShape(List.of());
    private static final VoxelShape BLOCK = new VoxelShape(List.of(new AABB(0, 0, 0, 1, 1, 1)));

    /** empty */
    public static VoxelShape m_83040_() { return EMPTY; }

    /** block: the full cube */
    public static VoxelShape m_83144_() { return BLOCK; }

    /** box: one box in block units */
    public static VoxelShape m_83048_(double x1, double y1, double z1, double x2, double y2, double z2) {
        // Here reversed bounds swap and flat boxes stay; Minecraft throws on reversed bounds and
        // empties flat ones.
        return new VoxelShape(List.of(new AABB(x1, y1, z1, x2, y2, z2)));
    }

    /** or: the union of the shapes */
    public static VoxelShape m_83124_(VoxelShape first, VoxelShape... others) {
        List<AABB> boxes = new ArrayList<>(first.m_83299_());
        for (VoxelShape shape : others) boxes.addAll(shape.m_83299_());
        return new VoxelShape(boxes);
    }
}
