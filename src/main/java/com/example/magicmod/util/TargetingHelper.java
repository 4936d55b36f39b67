/*
 * Finds, on the server, which entity a player is looking at within a range. It casts a ray from
 * the eyes and tests it against every nearby entity's enlarged box. Keeps no state; the caller
 * picks the range.
 */
package com.example.magicmod.util;

import java.util.List;
import java.util.Optional;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Server-side crosshair target: the nearest entity hit by the player's eye ray, found the same way
 * as ClientEvents.getClientTargetEntity does on the client.
 */
public final class TargetingHelper {
    private TargetingHelper() {}

    /**
     * Returns null when nothing lies on the ray within range. Item entities count, and blocks do
     * not stop the ray. Each box is grown by 0.4 on every side, as on the client.
     */
    public static Entity getTargetEntity(Player player, double range) {
        Vec3 start = player.m_20299_(1.0F);
        Vec3 dir = player.m_20252_(1.0F);
        Vec3 end = start.m_82520_(dir.f_82479_ * range, dir.f_82480_ * range, dir.f_82481_ * range);

        // Only entities near the player's box can be hit by a ray of that length; the extra block
        // covers the 0.4 growth of the hit boxes.
        List<Entity> candidates = player.m_9236_().m_6443_(Entity.class, player.m_20191_().m_82400_(range + 1.0),
                entity -> entity != player && !entity.m_5833_() && !entity.m_213877_());

        Entity closestEntity = null;
        // Starting at range means only hits strictly closer than the range count. On a tie the
        // entity found first in the list is kept.
        double closestDist = range;
        for (Entity entity : candidates) {
            AABB hitbox = entity.m_20191_().m_82400_(0.4);
            Optional<Vec3> hit = hitbox.m_82371_(start, end);
            if (hit.isPresent()) {
                double dist = start.m_82554_(hit.get());
                if (dist < closestDist) {
                    closestDist = dist;
                    closestEntity = entity;
                }
            }
        }
        return closestEntity;
    }
}
