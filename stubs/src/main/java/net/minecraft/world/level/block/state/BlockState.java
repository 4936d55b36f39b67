// Stand-in for Minecraft 1.20.1: a plain replacement written from how the mod calls it.
package net.minecraft.world.level.block.state;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/** A block with values for its properties; one shared instance per combination. */
public class BlockState {
    private final Block owner;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block owner, Map<Property<?>, Comparable<?>> values) {
        this.owner = owner;
        this.values = values;
    }

    /** getBlock */
    public Block m_60734_() { return owner; }

    /** is */
    public boolean m_60713_(Block block) { return owner == block; }

    /** hasProperty */
    public boolean m_61138_(Property<?> property) { return values.containsKey(property); }

    /** getValue */
    public <T extends Comparable<T>> T m_61143_(Property<T> property) {
        Comparable<?> value = values.get(property);
        if (value == null) {
            throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + this);
        }
        @SuppressWarnings("unchecked") T t = (T) value;
        return t;
    }

    /** setValue */
    public <T extends Comparable<T>, V extends T> BlockState m_61124_(Property<T> property, V value) {
        if (!values.containsKey(property)) {
            throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + this);
        }
        if (!property.m_6908_().contains(value)) {
            throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + this);
        }
        Map<Property<?>, Comparable<?>> changed = new LinkedHashMap<>(values);
        changed.put(property, value);
        return owner.m_49965_().state(changed);
    }

    /** isAir */
    public boolean m_60795_() { return owner == Blocks.f_50016_; }

    /** hasBlockEntity */
    public boolean m_155947_() { return owner instanceof EntityBlock; }

    /** canOcclude */
    public boolean m_60815_() { return owner.properties.canOcclude; }

    /** canBeReplaced */
    public boolean m_247087_() { return owner.properties.replaceable; }

    /** getDestroySpeed (negative: unbreakable) */
    public float m_60800_(BlockGetter level, BlockPos pos) { return owner.properties.destroyTime; }

    /** getFluidState */
    public FluidState m_60819_() { return owner.m_5888_(this); }

    /** getShape (the outline) */
    public VoxelShape m_60808_(BlockGetter level, BlockPos pos) {
        return owner.m_5940_(this, level, pos, CollisionContext.m_82749_());
    }

    /** getCollisionShape */
    public VoxelShape m_60812_(BlockGetter level, BlockPos pos) {
        return owner.m_5939_(this, level, pos, CollisionContext.m_82749_());
    }

    /** isCollisionShapeFullBlock */
    public boolean m_60838_(BlockGetter level, BlockPos pos) {
        // True only when one box alone spans the unit cube, while vanilla compares the whole shape
        // with a full block, so a cube built from several boxes counts there but not here.
        for (AABB b : m_60812_(level, pos).m_83299_()) {
            if (b.f_82288_ <= 0 && b.f_82289_ <= 0 && b.f_82290_ <= 0 && b.f_82291_ >= 1 && b.f_82292_ >= 1 && b.f_82293_ >= 1) return true;
        }
        return false;
    }

    /** isFaceSturdy: the collision shape covers the whole face on that side. */
    public boolean m_60783_(BlockGetter level, BlockPos pos, Direction side) {
        // A single box must cover the face here, while vanilla tests the face of the whole shape,
        // so a face covered by several boxes together is sturdy there but not here.
        for (AABB b : m_60812_(level, pos).m_83299_()) {
            boolean spansX = b.f_82288_ <= 0 && b.f_82291_ >= 1;
            boolean spansY = b.f_82289_ <= 0 && b.f_82292_ >= 1;
            boolean spansZ = b.f_82290_ <= 0 && b.f_82293_ >= 1;
            boolean covers = switch (side) {
                case DOWN -> b.f_82289_ <= 0 && spansX && spansZ;
                case UP -> b.f_82292_ >= 1 && spansX && spansZ;
                case NORTH -> b.f_82290_ <= 0 && spansX && spansY;
                case SOUTH -> b.f_82293_ >= 1 && spansX && spansY;
                case WEST -> b.f_82288_ <= 0 && spansY && spansZ;
                case EAST -> b.f_82291_ >= 1 && spansY && spansZ;
            };
            if (covers) return true;
        }
        return false;
    }

    /** canSurvive */
    public boolean m_60710_(LevelReader level, BlockPos pos) { return owner.m_7898_(this, level, pos); }

    /** isSignalSource */
    public boolean m_60803_() { return owner.m_7899_(this); }

    /** getSignal */
    public int m_60746_(BlockGetter level, BlockPos pos, Direction direction) { return owner.m_6378_(this, level, pos, direction); }

    /** getDirectSignal */
    public int m_60775_(BlockGetter level, BlockPos pos, Direction direction) { return owner.m_6376_(this, level, pos, direction); }

    /** use */
    public InteractionResult m_60664_(Level level, Player player, InteractionHand hand, BlockHitResult hit) {
        return owner.m_6227_(this, level, hit.m_82425_(), player, hand, hit);
    }

    /** onPlace */
    public void m_60696_(Level level, BlockPos pos, BlockState oldState, boolean isMoving) {
        owner.m_6807_(this, level, pos, oldState, isMoving);
    }

    /** onRemove */
    public void m_60753_(Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        owner.m_6810_(this, level, pos, newState, isMoving);
    }

    /** neighborChanged */
    public void m_60690_(Level level, BlockPos pos, Block block, BlockPos fromPos, boolean isMoving) {
        owner.m_6861_(this, level, pos, block, fromPos, isMoving);
    }

    /** updateShape */
    public BlockState m_60728_(Direction direction, BlockState neighborState, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        return owner.m_7417_(this, direction, neighborState, level, pos, neighborPos);
    }

    /** e.g. minecraft:stone, grimal:blood_circle[scroll=false,active=true] */
    @Override
    public String toString() {
        // Prints the bare registry id, while vanilla prints the block as Block{id} before the
        // bracketed values.
        String name = String.valueOf(BuiltInRegistries.f_256975_.m_7981_(owner));
        if (values.isEmpty()) return name;
        return name + values.entrySet().stream()
                .map(e -> e.getKey().m_61708_() + "=" + e.getValue().toString().toLowerCase(Locale.ROOT))
                .collect(Collectors.joining(",", "[", "]"));
    }
}
