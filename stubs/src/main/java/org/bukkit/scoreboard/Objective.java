// Stand-in for the Bukkit 1.8 API: a scoreboard objective and where it is shown.
package org.bukkit.scoreboard;

public class Objective {
    private final Scoreboard board;
    private final String name;
    private DisplaySlot slot;

    Objective(Scoreboard board, String name) {
        this.board = board;
        this.name = name;
    }

    public String getName() { return name; }

    /** One objective per slot: taking a slot clears it from the other objectives. */
    public void setDisplaySlot(DisplaySlot slot) {
        synchronized (board) {
            if (slot != null) for (Objective o : board.objectives.values()) if (o.slot == slot) o.slot = null;
            this.slot = slot;
        }
    }

    public void unregister() { synchronized (board) { board.objectives.remove(name); } }
}
