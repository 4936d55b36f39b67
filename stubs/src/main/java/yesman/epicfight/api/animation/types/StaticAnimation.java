// Stand-in for Epic Fight: a plain replacement written from how the mod calls it.
package yesman.epicfight.api.animation.types;

/** An animation, known here only by its name (the host prints it when a player plays it). */
public class StaticAnimation {
    private final String name;

    public StaticAnimation(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
