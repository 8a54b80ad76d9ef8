// Stand-in for the Bukkit 1.8 API: a world (the stand-in server has one, "world").
package org.bukkit;

public interface World {
    String getName();
    Location getSpawnLocation();
}
