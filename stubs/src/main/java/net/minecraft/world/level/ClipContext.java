// Stand-in for Minecraft 1.20.1: a plain replacement written from how the mod calls it.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/** A block ray: from, to, which block shape stops it and whether fluids do. */
public class ClipContext {
    private final Vec3 from;
    private final Vec3 to;
    private final Block block;
    private final Fluid fluid;

    /**
     * The entity is not kept, unlike Minecraft, where it sets the collision context that block
     * shapes are taken with.
     */
    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) {
        this.from = from;
        this.to = to;
        this.block = block;
        this.fluid = fluid;
    }

    /** getFrom */
    public Vec3 m_45702_() { return from; }

    /** getTo */
    public Vec3 m_45693_() { return to; }

    /** getBlockShape */
    public VoxelShape m_45694_(BlockState state, BlockGetter level, BlockPos pos) {
        return block == Block.COLLIDER ? state.m_60812_(level, pos) : state.m_60808_(level, pos);
    }

    /** getFluidShape: a fluid stops the ray as a full block when fluids count */
    public VoxelShape m_45698_(FluidState state, BlockGetter level, BlockPos pos) {
        // Minecraft uses the fluid's own shape here, which is lower than a full block when the
        // same fluid is not above it.
        return fluid == Fluid.ANY && !state.m_76178_() ? Shapes.m_83144_() : Shapes.m_83040_();
    }

    public enum Block { COLLIDER, OUTLINE }

    public enum Fluid { NONE, ANY }
}
