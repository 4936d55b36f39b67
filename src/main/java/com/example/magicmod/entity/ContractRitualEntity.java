/*
 * Runs a server-only helper built from two circle centres. It redraws both rings every 10 ticks
 * and, each tick, looks for two different players, one inside each circle's box. The first such
 * pair gets the contract through BloodContractManager and gives up one scroll; serverTick then
 * returns false and the base class removes the entity. After 1200 ticks it ends unused. The
 * centres are never saved, so a reloaded ritual has a null centre and ends on its first tick.
 */
package com.example.magicmod.entity;

import com.example.magicmod.init.ModEntityTypes;
import com.example.magicmod.item.BloodContractScrollItem;
import com.example.magicmod.mana.BloodContractManager;

import java.util.List;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * The two rune circles of the blood contract scroll. When two different players stand one in
 * each, the contract is made between them, a scroll is used up and the circles go; unused, they
 * fade after a minute.
 */
public class ContractRitualEntity extends SpellHelperEntity {
    private static final double CIRCLE_RADIUS = 1.5;
    private static final int LIFETIME = 1200;
    private Vec3 centerA;
    private Vec3 centerB;

    public ContractRitualEntity(EntityType<? extends ContractRitualEntity> type, Level level) {
        super(type, level);
    }

    public ContractRitualEntity(Level level, Vec3 centerA, Vec3 centerB) {
        this(ModEntityTypes.CONTRACT_RITUAL.get(), level);
        this.centerA = centerA;
        this.centerB = centerB;
        // The entity itself stands on the first centre; the second exists only in the field.
        this.m_6034_(centerA.f_82479_, centerA.f_82480_, centerA.f_82481_);
    }

    @Override
    protected boolean serverTick(ServerLevel level) {
        // A null centre means the entity came through the type-only constructor, as on a load from
        // disk.
        if (centerA == null || this.f_19797_ >= LIFETIME) return false;
        if (this.f_19797_ % 10 == 0) {
            drawCircle(level, centerA);
            drawCircle(level, centerB);
        }
        for (Player a : playersIn(level, centerA)) {
            for (Player b : playersIn(level, centerB)) {
                // A player standing where the two boxes overlap appears in both lists; a != b
                // keeps anyone from contracting with themselves.
                if (a != b) {
                    BloodContractManager.createContract(a, b);
                    useUpScroll(a, b);
                    // Returning false at once ends the ritual, so only one pair ever contracts.
                    return false;
                }
            }
        }
        return true;
    }

    /** One blood contract scroll goes from the first of the two who carries one, unless in creative. */
    private static void useUpScroll(Player a, Player b) {
        for (Player player : List.of(a, b)) {
            // Slots are searched in inventory order. A creative carrier still ends the search
            // without losing anything, so the other player keeps theirs too. With no scroll on
            // either player, nothing is taken.
            for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
                ItemStack stack = player.m_150109_().m_8020_(i);
                if (stack.m_41720_() instanceof BloodContractScrollItem) {
                    if (!player.m_150110_().f_35937_) stack.m_41774_(1);
                    return;
                }
            }
        }
    }

    private static List<Player> playersIn(Level level, Vec3 c) {
        // The box spans 1.5 blocks each way horizontally and from 0.5 below to 2 above the centre.
        // It is a square around the drawn ring, so its corners also catch players just outside the
        // circle.
        return level.m_45976_(Player.class, new AABB(c.f_82479_ - CIRCLE_RADIUS, c.f_82480_ - 0.5, c.f_82481_ - CIRCLE_RADIUS,
                c.f_82479_ + CIRCLE_RADIUS, c.f_82480_ + 2.0, c.f_82481_ + CIRCLE_RADIUS));
    }

    /** A ring of blood-red dust on the ground; the entity itself draws nothing on the client. */
    private static void drawCircle(ServerLevel level, Vec3 c) {
        // 18 points, one every 20 degrees.
        for (int deg = 0; deg < 360; deg += 20) {
            double rad = Math.toRadians(deg);
            level.m_8767_(new DustParticleOptions(new Vector3f(0.85F, 0.05F, 0.10F), 1.2F),
                    c.f_82479_ + Math.cos(rad) * CIRCLE_RADIUS, c.f_82480_ + 0.1, c.f_82481_ + Math.sin(rad) * CIRCLE_RADIUS,
                    1, 0.0, 0.0, 0.0, 0.0);
        }
    }
}
