// Stand-in for Epic Fight: a plain replacement written from how the mod calls it.
package yesman.epicfight.gameasset;

import yesman.epicfight.api.animation.types.StaticAnimation;

public class Animations {
    public static final StaticAnimation BIPED_ROLL_BACKWARD = new StaticAnimation("biped_roll_backward");
}
