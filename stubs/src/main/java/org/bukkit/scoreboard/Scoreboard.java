// Stand-in for the Bukkit 1.8 API: teams (name tag prefixes/suffixes) and objectives.
package org.bukkit.scoreboard;

import java.util.LinkedHashMap;
import java.util.Map;

public class Scoreboard {
    final Map<String, Team> teams = new LinkedHashMap<>();
    final Map<String, Objective> objectives = new LinkedHashMap<>();

    public synchronized Team registerNewTeam(String name) {
        if (name == null || name.length() > 16) throw new IllegalArgumentException("Team name '" + name + "' is longer than the limit of 16 characters");
        if (teams.containsKey(name)) throw new IllegalArgumentException("Team name '" + name + "' is already in use");
        Team team = new Team(this, name);
        teams.put(name, team);
        return team;
    }

    public synchronized Team getTeam(String name) { return teams.get(name); }

    /**
     * The criteria is ignored and may be null, while Bukkit rejects null and keeps it for
     * getCriteria().
     */
    public synchronized Objective registerNewObjective(String name, String criteria) {
        if (name == null || name.length() > 16) throw new IllegalArgumentException("The name '" + name + "' is longer than the limit of 16 characters");
        if (objectives.containsKey(name)) throw new IllegalArgumentException("An objective of name '" + name + "' already exists");
        Objective objective = new Objective(this, name);
        objectives.put(name, objective);
        return objective;
    }

    public synchronized Objective getObjective(String name) { return objectives.get(name); }
}
