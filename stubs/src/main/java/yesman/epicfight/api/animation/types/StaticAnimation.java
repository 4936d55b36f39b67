// Stand-in for Epic Fight: a plain replacement written from how the mod calls it.
package yesman.epicfight.api.animation.types;

public class StaticAnimation {
}
