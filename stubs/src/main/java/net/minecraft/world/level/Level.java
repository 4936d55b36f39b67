// Stand-in for Minecraft 1.20.1: a plain replacement written from how the mod calls it.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * A dimension: block states (stored by 16x16x16 section over a generator: the overworld is a flat world,
 * other dimensions are empty), block entities and entities. The client level shares the storage of the
 * server level it shows and never changes it.
 */
public abstract class Level implements LevelAccessor {
    /** OVERWORLD */
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("overworld"));

    private static final int MIN_Y = -64;
    private static final int MAX_Y = 320;
    private static final RegistryAccess REGISTRY_ACCESS = new RegistryAccess() {};
    /** The mods' loot tables, read on the first block dropped. */
    private static Map<ResourceLocation, JsonObject> lootTables;

    /** random */
    public final RandomSource f_46441_ = RandomSource.m_216327_();

    private final ResourceKey<Level> dimension;
    private final boolean clientSide;
    private final DamageSources damageSources = new DamageSources();
    protected long gameTime;

    private final Map<Long, BlockState[]> sections;
    protected final Map<BlockPos, BlockEntity> blockEntities;
    /** Entities (players included) by id and by UUID, in the order they came. */
    protected final Map<Integer, Entity> entities;
    protected final Map<UUID, Entity> entitiesByUuid;

    /** A level with its own storage, or (shared != null) one showing the storage of another level. */
    protected Level(ResourceKey<Level> dimension, boolean clientSide, Level shared) {
        this.dimension = dimension;
        this.clientSide = clientSide;
        this.sections = shared == null ? new HashMap<>() : shared.sections;
        this.blockEntities = shared == null ? new LinkedHashMap<>() : shared.blockEntities;
        this.entities = shared == null ? new LinkedHashMap<>() : shared.entities;
        this.entitiesByUuid = shared == null ? new HashMap<>() : shared.entitiesByUuid;
    }

    public enum ExplosionInteraction { NONE, BLOCK }

    // ---- basics -----------------------------------------------------------------------------

    /** isClientSide */
    public boolean m_5776_() { return clientSide; }

    /** dimension */
    public ResourceKey<Level> m_46472_() { return dimension; }

    /** getServer (none on the client) */
    public MinecraftServer m_7654_() { return null; }

    /** getGameTime */
    public long m_46467_() { return gameTime; }

    /** registryAccess */
    public RegistryAccess m_9598_() { return REGISTRY_ACCESS; }

    /** damageSources */
    public DamageSources m_269111_() { return damageSources; }

    /** getRecipeManager */
    public abstract RecipeManager m_7465_();

    /** getMinBuildHeight */
    public int m_141937_() { return MIN_Y; }

    /** isLoaded: everything within the build height is */
    public boolean m_46749_(BlockPos pos) {
        return pos.m_123342_() >= MIN_Y && pos.m_123342_() < MAX_Y;
    }

    /** getChunk: nothing to load, the world is always there */
    public void m_6325_(int chunkX, int chunkZ) {
    }

    /** getSharedSpawnPos */
    public BlockPos m_220360_() { return new BlockPos(0, -60, 0); }

    // ---- blocks -----------------------------------------------------------------------------

    /** getBlockState */
    @Override
    public BlockState m_8055_(BlockPos pos) {
        // Outside the build height this gives plain air, unlike Minecraft, which gives void air
        // there.
        if (!m_46749_(pos)) return Blocks.f_50016_.m_49966_();
        BlockState[] section = sections.get(sectionKey(pos));
        BlockState state = section == null ? null : section[indexInSection(pos)];
        return state != null ? state : generated(pos.m_123342_());
    }

    private BlockState generated(int y) {
        if (!dimension.equals(f_46428_)) return Blocks.f_50016_.m_49966_();
        if (y == -64) return Blocks.f_50752_.m_49966_();
        if (y == -63 || y == -62) return Blocks.f_50493_.m_49966_();
        if (y == -61) return Blocks.f_50440_.m_49966_();
        return Blocks.f_50016_.m_49966_();
    }

    private static long sectionKey(BlockPos pos) {
        return new BlockPos(pos.m_123341_() >> 4, pos.m_123342_() >> 4, pos.m_123343_() >> 4).m_121878_();
    }

    private static int indexInSection(BlockPos pos) {
        return (pos.m_123342_() & 15) << 8 | (pos.m_123343_() & 15) << 4 | (pos.m_123341_() & 15);
    }

    /** getBlockEntity */
    @Override
    public BlockEntity m_7702_(BlockPos pos) {
        return blockEntities.get(pos);
    }

    /**
     * setBlock. Flags: 1 tells the 6 neighbours (neighborChanged), 16 skips the neighbours' shape updates,
     * 64 means the block is moving. The old state's onRemove runs first; its block entity is dropped unless
     * the block stays the same; an EntityBlock gets its new block entity (onLoad), then onPlace runs.
     * The client level changes nothing.
     */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        // A client level sets nothing, unlike Minecraft, whose client level also applies block
        // changes.
        if (clientSide || !m_46749_(pos)) return false;
        pos = pos.m_7949_();
        BlockState old = m_8055_(pos);
        if (old == state) return false;
        boolean moving = (flags & 64) != 0;
        // as the game's chunk does: the new state is in place before the old one's onRemove runs
        sections.computeIfAbsent(sectionKey(pos), k -> new BlockState[4096])[indexInSection(pos)] = state;
        old.m_60753_(this, pos, state, moving);
        BlockEntity blockEntity = blockEntities.get(pos);
        if (blockEntity != null && !(state.m_60713_(old.m_60734_()) && state.m_155947_())) {
            blockEntities.remove(pos);
            blockEntity.m_7651_();
            blockEntity = null;
        }
        if (blockEntity != null) {
            blockEntity.m_155250_(state);
        } else if (state.m_60734_() instanceof EntityBlock entityBlock) {
            blockEntity = entityBlock.m_142194_(pos, state);
            if (blockEntity != null) {
                blockEntity.m_142339_(this);
                blockEntities.put(pos, blockEntity);
                blockEntity.onLoad();
            }
        }
        state.m_60696_(this, pos, old, moving);
        if ((flags & 1) != 0) m_46672_(pos, old.m_60734_());
        if ((flags & 16) == 0) {
            for (Direction d : Direction.values()) {
                BlockPos neighbourPos = pos.m_121945_(d);
                BlockState neighbour = m_8055_(neighbourPos);
                BlockState updated = neighbour.m_60728_(d.m_122424_(), state, this, neighbourPos, pos);
                if (updated == neighbour) continue;
                // Shape updates that change neighbours can chain on with no depth limit, unlike
                // Minecraft, which passes a recursion budget of 512 and stops when it runs out.
                if (updated.m_60795_()) m_46953_(neighbourPos, true, null);
                else m_7731_(neighbourPos, updated, 2);
            }
        }
        return true;
    }

    /** setBlockAndUpdate */
    public boolean m_46597_(BlockPos pos, BlockState state) {
        return m_7731_(pos, state, 3);
    }

    /** destroyBlock */
    public boolean m_46961_(BlockPos pos, boolean drop) {
        return m_46953_(pos, drop, null);
    }

    /** destroyBlock: replaces the block with air, dropping what it drops when asked. */
    public boolean m_46953_(BlockPos pos, boolean drop, Entity breaker) {
        BlockState state = m_8055_(pos);
        if (clientSide || state.m_60795_()) return false;
        if (drop) {
            for (ItemStack stack : drops(state.m_60734_())) {
                if (!stack.m_41619_()) {
                    // Drops appear at the block's centre with no random offset or motion, unlike
                    // Minecraft's popResource, which scatters them a little.
                    m_7967_(new ItemEntity(this, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, stack));
                }
            }
        }
        // The block always becomes air, unlike Minecraft, which leaves the block's fluid in its
        // place (water in a waterlogged block).
        return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }

    /**
     * A Minecraft block drops its own item; a mod's block the items named by the entries of its
     * data/<namespace>/loot_tables/blocks/<name>.json, one each, and nothing without one.
     */
    private static List<ItemStack> drops(Block block) {
        ResourceLocation id = BuiltInRegistries.f_256975_.m_7981_(block);
        // Every minecraft block drops its own item here, unlike Minecraft, whose loot tables make
        // stone drop cobblestone, for example.
        if (id.m_135827_().equals("minecraft")) return List.of(new ItemStack(block));
        if (lootTables == null) lootTables = MinecraftServer.readData("loot_tables");
        List<ItemStack> drops = new ArrayList<>();
        JsonObject table = lootTables.get(new ResourceLocation(id.m_135827_(), "blocks/" + id.m_135815_()));
        for (JsonElement pool : table == null ? new JsonArray() : table.getAsJsonArray("pools")) {
            for (JsonElement entry : pool.getAsJsonObject().getAsJsonArray("entries")) {
                // Only each entry's name is read: rolls, weights, conditions and functions are
                // ignored, unlike Minecraft's loot tables, which apply them.
                drops.add(new ItemStack(BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(entry.getAsJsonObject().get("name").getAsString()))));
            }
        }
        return drops;
    }

    /** sendBlockUpdated: tells the clients; the client level already shows the server's blocks */
    public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    /** updateNeighborsAt: neighborChanged on the 6 neighbours */
    public void m_46672_(BlockPos pos, Block block) {
        for (Direction d : new Direction[] {Direction.WEST, Direction.EAST, Direction.DOWN, Direction.UP, Direction.NORTH, Direction.SOUTH}) {
            BlockPos neighbour = pos.m_121945_(d);
            m_8055_(neighbour).m_60690_(this, neighbour, block, pos, false);
        }
    }

    /** updateNeighbourForOutputSignal (for comparators; the stand-in has none) */
    public void m_46717_(BlockPos pos, Block block) {
    }

    /** hasNeighborSignal: some neighbour powers this position. */
    public boolean m_276867_(BlockPos pos) {
        for (Direction d : Direction.values()) {
            if (signal(pos.m_121945_(d), d) > 0) return true;
        }
        return false;
    }

    /** The power a block at pos sends towards -dir: its own signal, or the strong power a solid block holds. */
    private int signal(BlockPos pos, Direction dir) {
        BlockState state = m_8055_(pos);
        int signal = state.m_60746_(this, pos, dir);
        if (state.m_60803_() || !state.m_60783_(this, pos, Direction.UP) || !state.m_60783_(this, pos, Direction.DOWN)) {
            return signal;
        }
        for (Direction d : Direction.values()) {
            BlockPos from = pos.m_121945_(d);
            signal = Math.max(signal, m_8055_(from).m_60775_(this, from, d));
        }
        return signal;
    }

    // ---- entities ---------------------------------------------------------------------------

    /** addFreshEntity: the server level keeps and ticks the entity (not a second one with its UUID); the client level adds nothing. */
    public boolean m_7967_(Entity entity) {
        Entity same = entitiesByUuid.get(entity.m_20148_());
        if (clientSide || same != null && !same.m_213877_()) return false;
        entities.put(entity.m_19879_(), entity);
        entitiesByUuid.put(entity.m_20148_(), entity);
        return true;
    }

    /** getEntity */
    public Entity m_6815_(int id) {
        Entity entity = entities.get(id);
        return entity == null || entity.m_213877_() ? null : view(entity);
    }

    /** The entities of the level as this side sees them (the client sees its local player). */
    protected List<Entity> all() {
        List<Entity> list = new ArrayList<>();
        for (Entity entity : entities.values()) {
            if (!entity.m_213877_()) list.add(view(entity));
        }
        return list;
    }

    protected Entity view(Entity entity) {
        return entity;
    }

    /** getEntities: the entities other than except whose boxes meet the area */
    public List<Entity> m_6249_(Entity except, AABB area, Predicate<? super Entity> filter) {
        List<Entity> list = new ArrayList<>();
        for (Entity entity : all()) {
            if (entity != except && entity.m_20191_().m_82381_(area) && filter.test(entity)) list.add(entity);
        }
        return list;
    }

    /** getEntitiesOfClass */
    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB area, Predicate<? super T> filter) {
        List<T> list = new ArrayList<>();
        for (Entity entity : all()) {
            if (type.isInstance(entity) && entity.m_20191_().m_82381_(area) && filter.test(type.cast(entity))) list.add(type.cast(entity));
        }
        return list;
    }

    /** getEntitiesOfClass */
    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB area) {
        return m_6443_(type, area, e -> true);
    }

    /** players */
    public abstract List<? extends Player> m_6907_();

    /** getNearestPlayer: within distance (any when negative), spectators skipped, creative ones too when asked */
    public Player m_45924_(double x, double y, double z, double distance, boolean survivalOnly) {
        Player nearest = null;
        double best = distance < 0 ? Double.MAX_VALUE : distance * distance;
        for (Player player : m_6907_()) {
            if (player.m_5833_() || survivalOnly && player.m_7500_()) continue;
            double d = player.m_20275_(x, y, z);
            if (d < best) {
                best = d;
                nearest = player;
            }
        }
        return nearest;
    }

    // ---- explosions -------------------------------------------------------------------------

    /** explode */
    public void m_254849_(Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        m_255391_(source, x, y, z, radius, false, interaction);
    }

    /**
     * explode: living entities within 2 x radius are hurt (most near the centre) and pushed away; unless the
     * interaction is NONE, every breakable block within the radius becomes air (fire, when asked, is lit on
     * a third of the cleared spots that stand on solid ground). Nothing happens on the client.
     */
    public void m_255391_(Entity source, double x, double y, double z, float radius, boolean fire, ExplosionInteraction interaction) {
        if (clientSide) return;
        Vec3 centre = new Vec3(x, y, z);
        double reach = radius * 2.0;
        // Only living entities are hurt and pushed, unlike Minecraft, where an explosion also
        // affects other entities such as dropped items.
        for (LivingEntity living : m_45976_(LivingEntity.class, new AABB(centre, centre).m_82400_(reach + 1))) {
            Vec3 away = living.m_20182_().m_82546_(centre);
            double impact = 1.0 - away.m_82553_() / reach;
            if (impact <= 0) continue;
            // Damage depends only on distance, unlike Minecraft, which also scales it by how much
            // of the entity the centre can see, so blocks in between shield no one here.
            living.m_6469_(m_269111_().m_269036_(source, source), (float) ((impact * impact + impact) / 2.0 * 7.0 * reach + 1.0));
            living.m_20256_(living.m_20184_().m_82549_(away.m_82541_().m_82490_(impact)));
            living.f_19864_ = true;
        }
        if (interaction == ExplosionInteraction.NONE) return;
        int r = (int) Math.ceil(radius);
        List<BlockPos> cleared = new ArrayList<>();
        for (int bx = -r; bx <= r; bx++) {
            for (int by = -r; by <= r; by++) {
                for (int bz = -r; bz <= r; bz++) {
                    BlockPos pos = BlockPos.m_274561_(x + bx, y + by, z + bz);
                    // Blocks are chosen by a sphere of the radius, unlike Minecraft, which casts
                    // rays whose strength falls off with distance and with each block's explosion
                    // resistance.
                    if (Vec3.m_82512_(pos).m_82554_(centre) > radius) continue;
                    BlockState state = m_8055_(pos);
                    if (state.m_60795_() || state.m_60800_(this, pos) < 0 || !state.m_60819_().m_76178_()) continue;
                    // Cleared blocks drop nothing here, unlike Minecraft, where blocks broken by
                    // an explosion can drop items.
                    m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
                    cleared.add(pos);
                }
            }
        }
        if (!fire) return;
        for (BlockPos pos : cleared) {
            BlockPos below = pos.m_7495_();
            if (m_8055_(pos).m_60795_() && m_8055_(below).m_60783_(this, below, Direction.UP) && f_46441_.m_188503_(3) == 0) {
                m_46597_(pos, Blocks.f_50083_.m_49966_());
            }
        }
    }

    // ---- sounds and particles: nothing is played or drawn -------------------------------------

    /** playSound */
    public void m_5594_(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    /** playSound */
    public void m_6263_(Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    /** playLocalSound */
    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {
    }

    /** addParticle */
    public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
    }

    /** addAlwaysVisibleParticle */
    public void m_7107_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
    }
}
