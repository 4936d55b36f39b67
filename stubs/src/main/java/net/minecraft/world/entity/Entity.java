// Stand-in for Minecraft 1.20.1: a plain replacement written from how the mod calls it.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraft.world.scores.Team;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.INBTSerializable;
import net.minecraftforge.common.util.ITeleporter;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;

/**
 * Anything that lives in a level: id, UUID, position and motion, rotations, a bounding box from its
 * type's size, fire, removal, Forge persistent data and capabilities, NBT save/load and plain
 * axis-separated block collision.
 */
public abstract class Entity implements ICapabilityProvider {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    private final EntityType<?> type;
    private Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID f_19820_ = UUID.randomUUID();
    protected final RandomSource f_19796_ = RandomSource.m_216327_();

    private double x;
    private double y;
    private double z;
    public double f_19854_;
    public double f_19855_;
    public double f_19856_;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private float yRot;
    private float xRot;
    public float f_19859_;
    public float f_19860_;
    private AABB bb;
    private boolean onGround;
    public float f_19789_;
    public int f_19797_;
    public int f_19802_;
    public boolean f_19864_;
    public boolean f_19812_;
    public boolean f_19794_;

    private int remainingFireTicks;
    private int ticksFrozen;
    @Nullable private RemovalReason removalReason;
    @Nullable private Component customName;
    private boolean invulnerable;
    private boolean shiftKeyDown;
    private boolean sprinting;

    private CompoundTag persistentData;
    private final Map<ResourceLocation, ICapabilityProvider> capabilities = new LinkedHashMap<>();
    private boolean capabilitiesValid = true;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        m_6034_(0.0, 0.0, 0.0);
        m_8097_();
        AttachCapabilitiesEvent<Entity> event = new AttachCapabilitiesEvent<>(Entity.class, this);
        MinecraftForge.EVENT_BUS.post(event);
        capabilities.putAll(event.getCapabilities());
    }

    protected void m_8097_() {
    }

    // ---- identity -------------------------------------------------------------------------

    public int m_19879_() {
        return id;
    }

    public void m_20234_(int id) {
        this.id = id;
    }

    public UUID m_20148_() {
        return f_19820_;
    }

    public void m_20084_(UUID uuid) {
        this.f_19820_ = uuid;
    }

    public String m_20149_() {
        return f_19820_.toString();
    }

    public EntityType<?> m_6095_() {
        return type;
    }

    public Level m_9236_() {
        return level;
    }

    /** Moves the entity object to another level (the level's own lists are the caller's business). */
    public void m_284535_(Level level) {
        this.level = level;
    }

    @Nullable
    public MinecraftServer m_20194_() {
        return level.m_7654_();
    }

    public RandomSource m_217043_() {
        return f_19796_;
    }

    public DamageSources m_269291_() {
        return level.m_269111_();
    }

    // ---- names ----------------------------------------------------------------------------

    public Component m_7755_() {
        return customName != null ? customName : m_5677_();
    }

    protected Component m_5677_() {
        return type.m_20676_();
    }

    public Component m_5446_() {
        return m_7755_();
    }

    @Nullable
    public Component m_7770_() {
        return customName;
    }

    public boolean m_8077_() {
        return customName != null;
    }

    public String m_6302_() {
        return m_20149_();
    }

    @Nullable
    public Team m_5647_() {
        MinecraftServer server = m_20194_();
        // Null wherever there is no server here, while Minecraft asks the level's scoreboard, on
        // the client too.
        return server == null ? null : server.m_129896_().m_83500_(m_6302_());
    }

    public void m_213846_(Component message) {
    }

    public net.minecraft.commands.CommandSourceStack m_20203_() {
        return new net.minecraft.commands.CommandSourceStack(this, m_20182_(), level instanceof ServerLevel sl ? sl : null, m_8088_(), m_20194_());
    }

    protected int m_8088_() {
        return 0;
    }

    // ---- position, motion, rotation -------------------------------------------------------

    public double m_20185_() {
        return x;
    }

    public double m_20186_() {
        return y;
    }

    public double m_20189_() {
        return z;
    }

    public double m_20188_() {
        return y + m_20192_();
    }

    public Vec3 m_20182_() {
        return new Vec3(x, y, z);
    }

    public BlockPos m_20183_() {
        return BlockPos.m_274561_(x, y, z);
    }

    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        float w = m_20205_() / 2.0F;
        this.bb = new AABB(x - w, y, z - w, x + w, y + m_20206_(), z + w);
    }

    public final void m_146884_(Vec3 pos) {
        m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
    }

    public void m_6027_(double x, double y, double z) {
        m_7678_(x, y, z, yRot, xRot);
    }

    public void m_20219_(Vec3 pos) {
        m_6027_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
    }

    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        m_6034_(x, y, z);
        m_146922_(yRot);
        m_146926_(xRot);
        m_146867_();
    }

    public void m_6021_(double x, double y, double z) {
        m_6027_(x, y, z);
    }

    public void m_146867_() {
        f_19854_ = x;
        f_19855_ = y;
        f_19856_ = z;
        f_19859_ = yRot;
        f_19860_ = xRot;
    }

    public Vec3 m_20184_() {
        return deltaMovement;
    }

    public void m_20256_(Vec3 motion) {
        this.deltaMovement = motion;
    }

    public void m_20334_(double x, double y, double z) {
        m_20256_(new Vec3(x, y, z));
    }

    public float m_146908_() {
        return yRot;
    }

    public float m_146909_() {
        return xRot;
    }

    public void m_146922_(float yRot) {
        this.yRot = yRot;
    }

    public void m_146926_(float xRot) {
        // Clamped to -90..90 here; Minecraft's setXRot keeps any finite value and leaves the clamp
        // to turn().
        this.xRot = Math.max(-90.0F, Math.min(90.0F, xRot));
    }

    public Direction m_6350_() {
        return Direction.m_122364_(yRot);
    }

    public Vec3 m_20154_() {
        return m_20171_(xRot, yRot);
    }

    public Vec3 m_20252_(float partialTick) {
        return m_20171_(f_19860_ + (xRot - f_19860_) * partialTick, f_19859_ + (yRot - f_19859_) * partialTick);
    }

    protected final Vec3 m_20171_(float xRot, float yRot) {
        double pitch = xRot * (Math.PI / 180.0);
        double yaw = -yRot * (Math.PI / 180.0);
        double cosPitch = Math.cos(pitch);
        return new Vec3(Math.sin(yaw) * cosPitch, -Math.sin(pitch), Math.cos(yaw) * cosPitch);
    }

    public final Vec3 m_146892_() {
        return new Vec3(x, m_20188_(), z);
    }

    public final Vec3 m_20299_(float partialTick) {
        return new Vec3(f_19854_ + (x - f_19854_) * partialTick,
                f_19855_ + (y - f_19855_) * partialTick + m_20192_(),
                f_19856_ + (z - f_19856_) * partialTick);
    }

    public AABB m_20191_() {
        return bb;
    }

    public float m_20205_() {
        return type.m_20678_();
    }

    public float m_20206_() {
        return type.m_20679_();
    }

    public float m_20192_() {
        return m_20206_() * 0.85F;
    }

    public boolean m_20096_() {
        return onGround;
    }

    public void m_6853_(boolean onGround) {
        this.onGround = onGround;
    }

    public float m_20270_(Entity other) {
        return (float) Math.sqrt(m_20280_(other));
    }

    public double m_20280_(Entity other) {
        return m_20275_(other.x, other.y, other.z);
    }

    public double m_20275_(double x, double y, double z) {
        double dx = this.x - x;
        double dy = this.y - y;
        double dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double m_20238_(Vec3 pos) {
        return m_20275_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
    }

    /** The block the entity looks at within the distance (a MISS result past it). */
    public HitResult m_19907_(double distance, float partialTick, boolean hitFluids) {
        Vec3 eye = m_20299_(partialTick);
        Vec3 end = eye.m_82549_(m_20252_(partialTick).m_82490_(distance));
        return level.m_45547_(new ClipContext(eye, end, ClipContext.Block.OUTLINE,
                hitFluids ? ClipContext.Fluid.ANY : ClipContext.Fluid.NONE, this));
    }

    // ---- state flags ----------------------------------------------------------------------

    public boolean m_6144_() {
        return shiftKeyDown;
    }

    public void m_20260_(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    public boolean m_6047_() {
        // Crouching just follows the shift flag here; Minecraft checks for the CROUCHING pose.
        return shiftKeyDown;
    }

    public boolean m_20142_() {
        return sprinting;
    }

    public void m_6858_(boolean sprinting) {
        this.sprinting = sprinting;
    }

    public boolean m_5833_() {
        return false;
    }

    public boolean m_20147_() {
        return invulnerable;
    }

    public boolean m_6673_(DamageSource source) {
        return m_213877_() || invulnerable && !source.m_269533_(net.minecraft.tags.DamageTypeTags.f_268738_);
    }

    public boolean m_6087_() {
        return false;
    }

    public boolean m_6097_() {
        return true;
    }

    public boolean m_6072_() {
        return true;
    }

    /** Drops the stack as an item entity at the entity's feet (server only). */
    @Nullable
    public net.minecraft.world.entity.item.ItemEntity m_19983_(net.minecraft.world.item.ItemStack stack) {
        if (stack.m_41619_() || level.m_5776_()) return null;
        net.minecraft.world.entity.item.ItemEntity item = new net.minecraft.world.entity.item.ItemEntity(level, x, y, z, stack);
        item.m_32010_(10);
        level.m_7967_(item);
        return item;
    }

    /** A player touched this entity (pickup of items and orbs). */
    public void m_6123_(net.minecraft.world.entity.player.Player player) {
    }

    public void m_20153_() {
    }

    public void m_8127_() {
    }

    // ---- fire -----------------------------------------------------------------------------

    public boolean m_6060_() {
        return remainingFireTicks > 0;
    }

    public void m_20254_(int seconds) {
        // Fire Protection does not shorten the time here, as it does for living entities in
        // Minecraft.
        int ticks = seconds * 20;
        if (remainingFireTicks < ticks) remainingFireTicks = ticks;
    }

    public void m_20095_() {
        remainingFireTicks = 0;
    }

    // ---- freezing -------------------------------------------------------------------------

    public int m_146888_() {
        return ticksFrozen;
    }

    public void m_146917_(int ticks) {
        ticksFrozen = ticks;
    }

    // ---- damage, removal ------------------------------------------------------------------

    public boolean m_6469_(DamageSource source, float amount) {
        if (m_6673_(source)) return false;
        m_5834_();
        return false;
    }

    protected void m_5834_() {
        f_19864_ = true;
    }

    public boolean m_142535_(float distance, float multiplier, DamageSource source) {
        return false;
    }

    public boolean m_6084_() {
        return !m_213877_();
    }

    public boolean m_213877_() {
        return removalReason != null;
    }

    public void m_142687_(RemovalReason reason) {
        m_142467_(reason);
    }

    public final void m_142467_(RemovalReason reason) {
        if (removalReason == null) removalReason = reason;
        invalidateCaps();
    }

    public void m_146870_() {
        m_142687_(RemovalReason.DISCARDED);
    }

    public void m_6074_() {
        m_142687_(RemovalReason.KILLED);
    }

    // ---- ticking and movement -------------------------------------------------------------

    public void m_8119_() {
        m_6075_();
    }

    /** Old position and rotation, tick count, burning. */
    public void m_6075_() {
        m_146867_();
        f_19797_++;
        // On the client the fire is left alone here, where Minecraft clears it each tick; there is
        // also no fire-immune or in-lava case.
        if (!level.m_5776_() && remainingFireTicks > 0) {
            if (remainingFireTicks % 20 == 0) m_6469_(m_269291_().m_269387_(), 1.0F);
            remainingFireTicks--;
        }
        // Removed as KILLED here, while Minecraft's base Entity discards it (LivingEntity takes
        // out-of-world damage instead).
        if (y < level.m_141937_() - 64) m_6074_();
    }

    /** Moves by the motion, stopped by the collision boxes of the blocks on the way (one axis at a time). */
    public void m_6478_(MoverType moverType, Vec3 motion) {
        if (f_19794_) {
            m_6034_(x + motion.f_82479_, y + motion.f_82480_, z + motion.f_82481_);
            return;
        }
        // moverType is ignored, there is no step-up, other entities never block, and X always goes
        // before Z, whereas Minecraft moves along the larger of X and Z first.
        List<AABB> boxes = blockBoxes(bb.m_82369_(motion));
        AABB box = bb;
        double dy = motion.f_82480_;
        for (AABB b : boxes) dy = clip(dy, b.f_82289_, b.f_82292_, box.f_82289_, box.f_82292_, overlaps(b.f_82288_, b.f_82291_, box.f_82288_, box.f_82291_) && overlaps(b.f_82290_, b.f_82293_, box.f_82290_, box.f_82293_));
        box = box.m_82386_(0.0, dy, 0.0);
        double dx = motion.f_82479_;
        for (AABB b : boxes) dx = clip(dx, b.f_82288_, b.f_82291_, box.f_82288_, box.f_82291_, overlaps(b.f_82289_, b.f_82292_, box.f_82289_, box.f_82292_) && overlaps(b.f_82290_, b.f_82293_, box.f_82290_, box.f_82293_));
        box = box.m_82386_(dx, 0.0, 0.0);
        double dz = motion.f_82481_;
        for (AABB b : boxes) dz = clip(dz, b.f_82290_, b.f_82293_, box.f_82290_, box.f_82293_, overlaps(b.f_82289_, b.f_82292_, box.f_82289_, box.f_82292_) && overlaps(b.f_82288_, b.f_82291_, box.f_82288_, box.f_82291_));

        m_6034_(x + dx, y + dy, z + dz);
        boolean hitY = dy != motion.f_82480_;
        boolean landed = hitY && motion.f_82480_ < 0.0;
        m_6853_(landed);
        BlockPos below = BlockPos.m_274561_(x, y - 0.2, z);
        m_7840_(dy, landed, level.m_8055_(below), below);
        Vec3 m = m_20184_();
        m_20334_(dx != motion.f_82479_ ? 0.0 : m.f_82479_, hitY ? 0.0 : m.f_82480_, dz != motion.f_82481_ ? 0.0 : m.f_82481_);
        m_20101_();
    }

    private static boolean overlaps(double min1, double max1, double min2, double max2) {
        return max1 > min2 + 1.0E-7 && min1 < max2 - 1.0E-7;
    }

    /** How far a box side (lo..hi) can move by d on one axis before meeting the block box bLo..bHi. */
    private static double clip(double d, double bLo, double bHi, double lo, double hi, boolean inLine) {
        if (!inLine) return d;
        if (d > 0.0 && bLo >= hi - 1.0E-7) return Math.min(d, bLo - hi);
        if (d < 0.0 && bHi <= lo + 1.0E-7) return Math.max(d, bHi - lo);
        return d;
    }

    private List<AABB> blockBoxes(AABB area) {
        List<AABB> boxes = new ArrayList<>();
        int x0 = (int) Math.floor(area.f_82288_), x1 = (int) Math.floor(area.f_82291_);
        int y0 = (int) Math.floor(area.f_82289_) - 1, y1 = (int) Math.floor(area.f_82292_);
        int z0 = (int) Math.floor(area.f_82290_), z1 = (int) Math.floor(area.f_82293_);
        for (int bx = x0; bx <= x1; bx++) {
            for (int by = y0; by <= y1; by++) {
                for (int bz = z0; bz <= z1; bz++) {
                    BlockPos pos = new BlockPos(bx, by, bz);
                    VoxelShape shape = level.m_8055_(pos).m_60812_(level, pos);
                    if (shape.m_83281_()) continue;
                    for (AABB b : shape.m_83299_()) boxes.add(b.m_82338_(pos));
                }
            }
        }
        return boxes;
    }

    /** Counts the fall while going down; on landing hands the fall to causeFallDamage. */
    protected void m_7840_(double dy, boolean onGround, BlockState state, BlockPos pos) {
        if (onGround) {
            // Goes straight to causeFallDamage, skipping the block's fallOn hook that Minecraft
            // calls, so blocks cannot change fall damage here.
            if (f_19789_ > 0.0F) m_142535_(f_19789_, 1.0F, m_269291_().m_268989_());
            f_19789_ = 0.0F;
        } else if (dy < 0.0) {
            f_19789_ -= (float) dy;
        }
    }

    /** Calls Block.entityInside for every block the bounding box is in. */
    protected void m_20101_() {
        AABB box = bb.m_82406_(1.0E-7);
        for (int bx = (int) Math.floor(box.f_82288_); bx <= (int) Math.floor(box.f_82291_); bx++) {
            for (int by = (int) Math.floor(box.f_82289_); by <= (int) Math.floor(box.f_82292_); by++) {
                for (int bz = (int) Math.floor(box.f_82290_); bz <= (int) Math.floor(box.f_82293_); bz++) {
                    if (m_213877_()) return;
                    BlockPos pos = new BlockPos(bx, by, bz);
                    BlockState state = level.m_8055_(pos);
                    state.m_60734_().m_7892_(state, level, pos, this);
                }
            }
        }
    }

    // ---- dimensions -----------------------------------------------------------------------

    /**
     * changeDimension through the level's vanilla portal forcer, which finds an entry point only
     * between the overworld, the Nether and the End: none of the levels here, so nothing moves.
     */
    @Nullable
    public Entity m_5489_(ServerLevel destination) {
        return null;
    }

    /**
     * Forge's changeDimension: a teleporter other than vanilla's (Forge's ITeleporter defaults) puts
     * the entity at the same coordinates in the destination, standing still.
     */
    @Nullable
    public Entity changeDimension(ServerLevel destination, ITeleporter teleporter) {
        if (!(level instanceof ServerLevel) || m_213877_()) return null;
        m_20256_(Vec3.f_82478_);
        return copyTo(destination);
    }

    /** A copy of this entity at its place in the destination level (as vanilla's /tp makes); this one is removed. */
    @Nullable
    public Entity copyTo(ServerLevel destination) {
        Entity copy = type.m_20615_(destination);
        if (copy == null) return null;
        copy.m_20361_(this);
        copy.m_7678_(x, y, z, yRot, xRot);
        copy.m_20256_(deltaMovement);
        destination.m_7967_(copy);
        m_142687_(RemovalReason.CHANGED_DIMENSION);
        return copy;
    }

    public void m_20361_(Entity original) {
        m_20258_(original.m_20240_(new CompoundTag()));
    }

    // ---- NBT ------------------------------------------------------------------------------

    @Nullable
    public final String m_20078_() {
        ResourceLocation key = BuiltInRegistries.f_256780_.m_7981_(type);
        return key == null || !type.m_20654_() ? null : key.toString();
    }

    /** Saves with the type id; false (nothing written) when the entity is gone for good or has no id. */
    public boolean m_20223_(CompoundTag tag) {
        // UNLOADED_WITH_PLAYER still saves here; Minecraft skips it, and also skips entities
        // riding another.
        if (removalReason == RemovalReason.KILLED || removalReason == RemovalReason.DISCARDED
                || removalReason == RemovalReason.CHANGED_DIMENSION) return false;
        String id = m_20078_();
        if (id == null) return false;
        tag.m_128359_("id", id);
        m_20240_(tag);
        return true;
    }

    public CompoundTag m_20240_(CompoundTag tag) {
        // Only these fields are written; Minecraft also stores air, tags, passengers, gravity and
        // silence flags and more.
        tag.m_128365_("Pos", doubles(x, y, z));
        tag.m_128365_("Motion", doubles(deltaMovement.f_82479_, deltaMovement.f_82480_, deltaMovement.f_82481_));
        ListTag rotation = new ListTag();
        rotation.add(FloatTag.m_128566_(yRot));
        rotation.add(FloatTag.m_128566_(xRot));
        tag.m_128365_("Rotation", rotation);
        tag.m_128350_("FallDistance", f_19789_);
        tag.m_128405_("Fire", remainingFireTicks);
        if (ticksFrozen > 0) tag.m_128405_("TicksFrozen", ticksFrozen);
        tag.m_128379_("OnGround", onGround);
        tag.m_128379_("Invulnerable", invulnerable);
        tag.m_128362_("UUID", f_19820_);
        if (customName != null) tag.m_128359_("CustomName", Component.Serializer.m_130703_(customName));
        if (persistentData != null) tag.m_128365_("ForgeData", persistentData.m_6426_());
        CompoundTag caps = new CompoundTag();
        capabilities.forEach((key, provider) -> {
            if (provider instanceof INBTSerializable<?> s) caps.m_128365_(key.toString(), s.serializeNBT());
        });
        if (!caps.m_128431_().isEmpty()) tag.m_128365_("ForgeCaps", caps);
        m_7380_(tag);
        return tag;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void m_20258_(CompoundTag tag) {
        ListTag pos = tag.m_128437_("Pos", 6);
        ListTag motion = tag.m_128437_("Motion", 6);
        ListTag rotation = tag.m_128437_("Rotation", 5);
        if (pos.size() == 3) {
            // The position is taken as read; Minecraft clamps it to the world's limits and rejects
            // non-finite values.
            m_6034_(pos.m_128772_(0), pos.m_128772_(1), pos.m_128772_(2));
            f_19854_ = x;
            f_19855_ = y;
            f_19856_ = z;
        }
        // Motion is taken as read; Minecraft zeroes any component larger than 10 in size.
        if (motion.size() == 3) m_20334_(motion.m_128772_(0), motion.m_128772_(1), motion.m_128772_(2));
        if (rotation.size() == 2) {
            m_146922_(rotation.m_128775_(0));
            m_146926_(rotation.m_128775_(1));
            f_19859_ = yRot;
            f_19860_ = xRot;
        }
        f_19789_ = tag.m_128457_("FallDistance");
        remainingFireTicks = tag.m_128451_("Fire");
        ticksFrozen = tag.m_128451_("TicksFrozen");
        onGround = tag.m_128471_("OnGround");
        invulnerable = tag.m_128471_("Invulnerable");
        if (tag.m_128403_("UUID")) f_19820_ = tag.m_128342_("UUID");
        if (tag.m_128425_("CustomName", 8)) customName = Component.Serializer.m_130701_(tag.m_128461_("CustomName"));
        if (tag.m_128425_("ForgeData", 10)) persistentData = tag.m_128469_("ForgeData").m_6426_();
        if (tag.m_128425_("ForgeCaps", 10)) {
            CompoundTag caps = tag.m_128469_("ForgeCaps");
            capabilities.forEach((key, provider) -> {
                Tag saved = caps.m_128423_(key.toString());
                if (saved != null && provider instanceof INBTSerializable s) s.deserializeNBT(saved);
            });
        }
        m_7378_(tag);
    }

    private static ListTag doubles(double... values) {
        ListTag list = new ListTag();
        for (double v : values) list.add(DoubleTag.m_128500_(v));
        return list;
    }

    protected void m_7378_(CompoundTag tag) {
    }

    protected void m_7380_(CompoundTag tag) {
    }

    /** For the client copy: take over another entity's position, rotation, motion and fall state. */
    protected void syncEntity(Entity from) {
        x = from.x;
        y = from.y;
        z = from.z;
        bb = from.bb;
        f_19854_ = from.f_19854_;
        f_19855_ = from.f_19855_;
        f_19856_ = from.f_19856_;
        yRot = from.yRot;
        xRot = from.xRot;
        f_19859_ = from.f_19859_;
        f_19860_ = from.f_19860_;
        deltaMovement = from.deltaMovement;
        onGround = from.onGround;
        f_19789_ = from.f_19789_;
        remainingFireTicks = from.remainingFireTicks;
        ticksFrozen = from.ticksFrozen;
    }

    // ---- Forge: persistent data and capabilities -----------------------------------------

    /** Forge: data kept with the entity (saved as "ForgeData"), never synced to the client. */
    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, @Nullable Direction side) {
        if (!capabilitiesValid) return LazyOptional.empty();
        for (ICapabilityProvider provider : capabilities.values()) {
            LazyOptional<T> value = provider.getCapability(cap, side);
            if (value.isPresent()) return value;
        }
        return LazyOptional.empty();
    }

    public void invalidateCaps() {
        capabilitiesValid = false;
    }

    public void reviveCaps() {
        capabilitiesValid = true;
    }

    @Override
    public String toString() {
        // Minecraft's version also names the level and formats with Locale.ROOT; here
        // String.format uses the default locale.
        return getClass().getSimpleName() + "['" + m_7755_().getString() + "'/" + id + ", x=" + String.format("%.2f", x)
                + ", y=" + String.format("%.2f", y) + ", z=" + String.format("%.2f", z) + "]";
    }

    /**
     * Minecraft's RemovalReason also has UNLOADED_TO_CHUNK and tells for each reason whether it
     * saves and whether it destroys.
     */
    public enum RemovalReason { KILLED, DISCARDED, UNLOADED_WITH_PLAYER, CHANGED_DIMENSION }
}
