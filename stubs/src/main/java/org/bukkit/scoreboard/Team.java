// Stand-in for the Bukkit 1.8 API: a scoreboard team; prefix and suffix at most 16 characters.
package org.bukkit.scoreboard;

import java.util.HashSet;
import java.util.Set;

public class Team {
    private final Scoreboard board;
    private final String name;
    private final Set<String> entries = new HashSet<>();
    private String prefix = "", suffix = "";
    private boolean registered = true;

    Team(Scoreboard board, String name) {
        this.board = board;
        this.name = name;
    }

    private void check() { if (!registered) throw new IllegalStateException("Unregistered scoreboard component"); }

    public String getName() { check(); return name; }
    public String getPrefix() { check(); return prefix; }
    public String getSuffix() { check(); return suffix; }

    public void setPrefix(String prefix) {
        if (prefix == null || prefix.length() > 16) throw new IllegalArgumentException("Prefix '" + prefix + "' is longer than the limit of 16 characters");
        check();
        this.prefix = prefix;
    }

    public void setSuffix(String suffix) {
        if (suffix == null || suffix.length() > 16) throw new IllegalArgumentException("Suffix '" + suffix + "' is longer than the limit of 16 characters");
        check();
        this.suffix = suffix;
    }

    /**
     * Only checks registration: the setting is not stored, while Bukkit keeps it for
     * canSeeFriendlyInvisibles().
     */
    public void setCanSeeFriendlyInvisibles(boolean enabled) { check(); }

    /** An entry is in one team of a scoreboard at a time: adding it here takes it out of the other. */
    public void addEntry(String entry) {
        check();
        synchronized (board) {
            for (Team other : board.teams.values()) other.entries.remove(entry);
            entries.add(entry);
        }
    }

    public boolean hasEntry(String entry) { check(); synchronized (board) { return entries.contains(entry); } }

    public void unregister() {
        check();
        synchronized (board) { board.teams.remove(name); }
        registered = false;
    }
}
