// Stand-in for Minecraft 1.20.1: a plain replacement written from how the mod calls it.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import org.joml.Quaternionf;

/** The view: at the eyes of the entity it follows, turned by its yaw and pitch. */
public class Camera {
    private Vec3 position = new Vec3(0, 0, 0);
    private final Quaternionf rotation = new Quaternionf();

    /** Places the camera at the entity's eyes, looking where it looks. */
    public void follow(Entity entity, float partialTick) {
        // Stays at the eyes even in third person, where Minecraft's camera backs away.
        position = entity.m_20299_(partialTick);
        rotation.rotationYXZ((float) Math.toRadians(-entity.m_146908_()), (float) Math.toRadians(entity.m_146909_()), 0f);
    }

    public Vec3 m_90583_() { return position; }

    public Quaternionf m_253121_() { return rotation; }
}
