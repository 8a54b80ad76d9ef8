// Stand-in for the Bukkit 1.8 API: an online player.
package org.bukkit.entity;

import java.net.InetSocketAddress;

import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.scoreboard.Scoreboard;

public interface Player extends HumanEntity, CommandSender, OfflinePlayer {
    @Override String getName();
    String getDisplayName();
    void setDisplayName(String name);
    InetSocketAddress getAddress();
    void kickPlayer(String message);
    void updateInventory();
    void hidePlayer(Player player);
    void showPlayer(Player player);
    boolean canSee(Player player);
    float getExp();
    Scoreboard getScoreboard();
    void setScoreboard(Scoreboard scoreboard);
    void playSound(Location location, Sound sound, float volume, float pitch);
    Spigot spigot();

    /** Spigot's additions: chat components. */
    abstract class Spigot {
        /**
         * Only this single-component sendMessage is declared here, while Spigot's Player.Spigot
         * also has a varargs sendMessage for several components.
         */
        public abstract void sendMessage(BaseComponent component);
    }
}
