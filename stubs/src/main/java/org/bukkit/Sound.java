// Stand-in for the Bukkit 1.8 API: the sounds a menu or message may play (nothing is heard here).
package org.bukkit;

public enum Sound { CLICK, ORB_PICKUP, LEVEL_UP, NOTE_PLING }
