// Stand-in for Minecraft 1.20.1: a plain replacement written from how the mod calls it.
package net.minecraft.world.scores;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

/** Teams by name and the team of each member (by scoreboard name). */
public class Scoreboard {
    private final Map<String, PlayerTeam> teams = new HashMap<>();
    private final Map<String, PlayerTeam> teamsByPlayer = new HashMap<>();

    @Nullable
    public PlayerTeam m_83489_(String name) {
        return teams.get(name);
    }

    public PlayerTeam m_83492_(String name) {
        if (teams.containsKey(name)) throw new IllegalArgumentException("A team with the name '" + name + "' already exists!");
        PlayerTeam team = new PlayerTeam(name);
        teams.put(name, team);
        return team;
    }

    /** Moves the member into the team (out of any other). */
    public boolean m_6546_(String player, PlayerTeam team) {
        PlayerTeam old = teamsByPlayer.get(player);
        if (old != null) m_6519_(player, old);
        teamsByPlayer.put(player, team);
        team.players.add(player);
        return true;
    }

    public void m_6519_(String player, PlayerTeam team) {
        if (teamsByPlayer.get(player) != team) {
            throw new IllegalStateException("Player is either on another team or not on any team. Cannot remove from team '" + team.m_5758_() + "'.");
        }
        teamsByPlayer.remove(player);
        team.players.remove(player);
    }

    @Nullable
    public PlayerTeam m_83500_(String player) {
        return teamsByPlayer.get(player);
    }
}
