// Stand-in for Minecraft 1.20.1: a plain replacement written from how the mod calls it.
package net.minecraft.world.scores;

import java.util.LinkedHashSet;
import java.util.Set;

/** A named team of scoreboard names (players). */
public class PlayerTeam extends Team {
    private final String name;
    final Set<String> players = new LinkedHashSet<>();

    public PlayerTeam(String name) {
        this.name = name;
    }

    public String m_5758_() {
        return name;
    }

    /** setCollisionRule: entities here do not push each other. */
    public void m_83344_(CollisionRule rule) {
    }

    /** Seeing invisible team mates only matters to rendering; nothing here shows it. */
    public void m_83362_(boolean see) {
    }
}
