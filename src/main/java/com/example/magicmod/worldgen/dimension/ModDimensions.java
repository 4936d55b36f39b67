/*
 * Identifies the mod's pocket dimension and builds a fixed field of block towers in it when the
 * level is first fetched. getPocketLevel looks the level up under the "grimal" key, falls back to
 * a "magicmod" key, and then calls ensurePocketPlatform, which returns early once its marker block
 * is present. isPocketDimension accepts either key, so it agrees with that fallback.
 */
package com.example.magicmod.worldgen.dimension;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.dimension.DimensionType;

public class ModDimensions {
    public static final ResourceKey<Level> POCKET_DIMENSION = ResourceKey.m_135785_(
        Registries.f_256858_, 
        new ResourceLocation("grimal", "pocket_dimension")
    );
    
    /**
     * Shares the path of POCKET_DIMENSION but belongs to the dimension-type registry, so the two
     * keys name different things.
     */
    public static final ResourceKey<DimensionType> POCKET_DIMENSION_TYPE = ResourceKey.m_135785_(
        Registries.f_256787_, 
        new ResourceLocation("grimal", "pocket_dimension")
    );
    
    public static boolean isPocketDimension(Level level) {
        // A null level is treated as not being the pocket dimension; the "magicmod" level that
        // getPocketLevel falls back to counts as one.
        return level != null && (level.m_46472_().equals(POCKET_DIMENSION)
            || level.m_46472_().m_135782_().equals(new ResourceLocation("magicmod", "pocket_dimension")));
    }
    
    /**
     * Returns null when the server is null or neither key resolves; otherwise the platform check
     * runs on every call, but after the first build it costs a single block read.
     */
    public static ServerLevel getPocketLevel(MinecraftServer server) {
        if (server == null) return null;
        ServerLevel level = server.m_129880_(POCKET_DIMENSION);
        
        if (level == null) {
            ResourceKey<Level> fallback = ResourceKey.m_135785_(
                Registries.f_256858_,
                new ResourceLocation("magicmod", "pocket_dimension")
            );
            level = server.m_129880_(fallback);
        }

        if (level != null) {
            ensurePocketPlatform(level);
        }

        return level;
    }

    /**
     * Column bounds are inclusive and topY is the highest stone layer; for example (-10, 10, -10,
     * 10, 66) covers 21 by 21 columns.
     */
    private record TowerDef(int minX, int maxX, int minZ, int maxZ, int topY) {
    }

    public static void ensurePocketPlatform(ServerLevel level) {
        if (level == null) return;

        // Stone at this spot means the towers have already been built
        BlockPos builtMarker = new BlockPos(82, 65, 22);
        // The marker lies on the top layer of the tower (82, 102, 22, 42, 65), which is built
        // second to last, so a build cut off earlier leaves it unset and the whole field is
        // rebuilt on the next call.
        if (level.m_8055_(builtMarker).m_60713_(Blocks.f_50069_)) {
            return;
        }

        // Load the chunks covering the tower area before placing blocks
        for (int cx = -7; cx <= 7; cx++) {
            for (int cz = -7; cz <= 7; cz++) {
                // Chunk indices -7 to 7 span blocks -112 to 127 on each axis, which covers every
                // tower, since their bounds run from -96 to 104.
                level.m_6325_(cx, cz);
            }
        }

        // Top heights vary only between 65 and 67; where footprints overlap, the later entry's
        // writes win.
        List<TowerDef> towers = List.of(
            new TowerDef(-10, 10, -10, 10, 66),
            new TowerDef(-12, 12, -37, -17, 67),
            new TowerDef(-10, 10, 17, 36, 65),
            new TowerDef(18, 34, -8, 8, 67),
            new TowerDef(-37, -17, -12, 12, 65),

            new TowerDef(-38, -19, -38, -19, 66),
            new TowerDef(19, 35, -36, -20, 65),
            new TowerDef(-36, -20, 19, 35, 67),
            new TowerDef(18, 42, 18, 42, 66),

            new TowerDef(-10, 10, -66, -45, 65),
            new TowerDef(-12, 12, 44, 68, 67),
            new TowerDef(43, 59, -8, 8, 66),
            new TowerDef(-66, -45, -10, 10, 67),

            new TowerDef(-68, -48, -42, -22, 65),
            new TowerDef(-42, -22, -68, -48, 67),
            new TowerDef(-65, -45, -65, -45, 66),
            new TowerDef(22, 42, -68, -48, 66),
            new TowerDef(45, 65, -42, -22, 67),
            new TowerDef(45, 65, -65, -45, 65),
            new TowerDef(-68, -48, 22, 42, 66),
            new TowerDef(-42, -22, 45, 65, 65),
            new TowerDef(-65, -45, 45, 65, 67),

            new TowerDef(20, 44, 50, 74, 65),
            new TowerDef(50, 74, 20, 44, 67),
            new TowerDef(50, 74, 50, 74, 66),

            new TowerDef(-12, 12, -96, -74, 66),
            new TowerDef(-10, 10, 76, 96, 66),
            new TowerDef(68, 92, -12, 12, 65),
            new TowerDef(-96, -74, -12, 12, 66),

            new TowerDef(-94, -74, -42, -22, 67),
            new TowerDef(-42, -22, -94, -74, 65),
            new TowerDef(-92, -72, -92, -72, 66),
            new TowerDef(22, 42, -94, -74, 67),
            new TowerDef(74, 94, -42, -22, 66),
            new TowerDef(72, 92, -92, -72, 65),
            new TowerDef(-94, -74, 22, 42, 65),
            new TowerDef(-42, -22, 74, 94, 67),
            new TowerDef(-92, -72, 72, 92, 66),

            new TowerDef(22, 42, 82, 102, 66),
            new TowerDef(82, 102, 22, 42, 65),
            new TowerDef(80, 104, 80, 104, 67)
        );

        // One mutable position is reused for every write, so no position object is allocated per
        // block.
        BlockPos.MutableBlockPos mpos = new BlockPos.MutableBlockPos();
        for (TowerDef tower : towers) {
            for (int x = tower.minX; x <= tower.maxX; x++) {
                for (int z = tower.minZ; z <= tower.maxZ; z++) {
                    // Bedrock base, stone column up to topY, then clear the space above
                    mpos.m_122178_(x, 15, z);
                    // The base layer sits at y 15 under every column, whatever topY is.
                    level.m_7731_(mpos, Blocks.f_50752_.m_49966_(), 2);

                    // For topY 66 this fills 51 layers, y 16 through 66.
                    for (int y = 16; y <= tower.topY; y++) {
                        mpos.m_122178_(x, y, z);
                        level.m_7731_(mpos, Blocks.f_50069_.m_49966_(), 2);
                    }

                    // Twelve layers above the top are cleared, for example y 67 to 78 when topY is
                    // 66; cells the check reports as already clear are skipped, so only occupied
                    // cells get written.
                    for (int y = tower.topY + 1; y <= tower.topY + 12; y++) {
                        mpos.m_122178_(x, y, z);
                        if (level.m_46859_(mpos)) continue;
                        level.m_7731_(mpos, Blocks.f_50016_.m_49966_(), 2);
                    }
                }
            }
        }
    }
}
