// Stand-in for PlaceholderAPI's expansion base: answers %identifier_params% placeholders.
package me.clip.placeholderapi.expansion;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

public abstract class PlaceholderExpansion {
    public abstract String getIdentifier();
    public abstract String getAuthor();
    public abstract String getVersion();

    /** The value for the placeholder's params, or null when this expansion does not know it. */
    public String onPlaceholderRequest(Player player, String params) { return null; }

    public String onRequest(OfflinePlayer player, String params) {
        return onPlaceholderRequest(player == null ? null : player.getPlayer(), params);
    }

    public boolean canRegister() { return true; }

    /** Records the expansion under its identifier (replacing an earlier one); false if it cannot register. */
    public boolean register() { return canRegister() && PlaceholderAPI.registerExpansion(this); }
}
