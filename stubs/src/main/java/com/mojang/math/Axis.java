// Stand-in for Minecraft 1.20.1: a plain replacement written from how the mod calls it.
package com.mojang.math;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/** A rotation axis giving JOML quaternions. */
@FunctionalInterface
public interface Axis {
    /**
     * Only two axes here; Minecraft's Axis defines six.
     */
    Axis f_252529_ = angle -> new Quaternionf().rotationAxis(angle, new Vector3f(1, 0, 0));
    Axis f_252436_ = angle -> new Quaternionf().rotationAxis(angle, new Vector3f(0, 1, 0));

    Quaternionf m_252961_(float radians);

    default Quaternionf m_252977_(float degrees) {
        return m_252961_((float) Math.toRadians(degrees));
    }
}
