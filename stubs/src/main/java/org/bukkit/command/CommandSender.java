// Stand-in for the Bukkit 1.8 API: whoever runs a command (a player or the console).
package org.bukkit.command;

import org.bukkit.Server;
import org.bukkit.permissions.Permissible;

public interface CommandSender extends Permissible {
    void sendMessage(String message);
    void sendMessage(String[] messages);
    Server getServer();
    String getName();
}
