/*
 * Exposes the plugin's ranks and grants through Vault's permission API and registers a chat
 * provider built on this instance, so other plugins read and change ranks through Vault.
 * Player-based calls resolve only online players by name and read that player's PlayerData grants.
 * Writes either run console commands (setperm, rank addperm/removeperm) or edit the grant list in
 * place and then rebuild attachments asynchronously. setup must run before Vault consumers can
 * find either service. The world argument is never used.
 */
package club.jaltavio.core.utilities.vault;

import club.jaltavio.core.Synth;
import club.jaltavio.core.SynthAPI;
import club.jaltavio.core.api.player.PlayerData;
import club.jaltavio.core.api.rank.RankData;
import club.jaltavio.core.api.rank.grant.Grant;
import club.jaltavio.core.utilities.general.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;

import net.milkbowl.vault.chat.Chat;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.ServicePriority;

@AllArgsConstructor
public class VaultProvider extends Permission {
    /**
     * Supplies rank and player management and owns both registered services.
     */
    private final Synth plugin;

    /**
     * Register the Vault permission and chat services.
     */
    public void setup()
    {
        // Highest priority makes this the provider Vault consumers pick over any registered at
        // lower priority.
        plugin.getServer().getServicesManager().register(Permission.class, this, plugin, ServicePriority.Highest);
        // The chat provider is handed this instance, so chat and permission lookups share one
        // source.
        plugin.getServer().getServicesManager().register(Chat.class, new VaultChatProvider(this, plugin), plugin, ServicePriority.Highest);
    }

    @Override
    public String getName() {
        return "aqua";
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public boolean hasSuperPermsCompat() {
        return true;
    }

    @Override
    public boolean playerHas(String world, String playerName, String permission) {
        Player player = Bukkit.getPlayer(playerName);

        if (player != null) {
            // Goes through Bukkit's permission check, so the answer reflects whatever attachments
            // the online player carries right now.
            return player.hasPermission(permission);
        }

        return false;
    }

    @Override
    public boolean playerAdd(String world, String playerName, String permission) {
        Player player = Bukkit.getPlayer(playerName);

        if (player != null) {
            // True means only that the command was dispatched; its outcome is not checked. The
            // resolved player's own name is used, not the name passed in.
            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "setperm " + player.getName() + " " + permission + " true");

            return true;
        }

        return false;
    }

    @Override
    public boolean playerRemove(String world, String playerName, String permission) {
        Player player = Bukkit.getPlayer(playerName);

        if (player != null) {
            // Same command as playerAdd with the value false, so the node is set to false rather
            // than dropped.
            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "setperm " + player.getName() + " " + permission + " false");

            return true;
        }

        return false;
    }

    @Override
    public boolean groupHas(String world, String group, String permission) {
        // Checks the rank's own nodes, then each directly inherited rank, one level only: if A
        // inherits B and B inherits C, a node held only by C gives false for A.
        RankData rankData = plugin.getRankManagement().getRank(group);

        if (rankData != null) {
            if (rankData.hasPermission(permission)) {
                return true;
            }

            // The lambda cannot assign a plain local, so the result is held in an AtomicBoolean;
            // unknown inherited names are skipped.
            AtomicBoolean has = new AtomicBoolean(false);

            rankData.getInheritance().forEach(inherits -> {
                RankData inheritRank = plugin.getRankManagement().getRank(inherits);

                if (inheritRank != null && inheritRank.hasPermission(permission)) has.set(true);
            });

            return has.get();
        }

        return false;
    }

    @Override
    public boolean groupAdd(String world, String group, String permission) {
        // Returns true whether or not the rank exists; any check is left to the command.
        Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "rank " + group + " addperm " + permission);

        return true;
    }

    @Override
    public boolean groupRemove(String world, String group, String permission) {
        Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "rank " + group + " removeperm " + permission);

        return true;
    }

    @Override
    public boolean playerInGroup(String world, String playerName, String group) {
        Player player = Bukkit.getPlayer(playerName);

        if (player != null) {
            PlayerData playerData = plugin.getPlayerManagement().getPlayerData(player.getUniqueId());

            if (playerData != null) {
                // Only grants giving their rank here count (not removed or expired, rank resolves);
                // names match ignoring case.
                for (Grant grant : playerData.getGrants()) {
                    if (grant.isValid()) {
                        if (grant.getRank().getName().equalsIgnoreCase(group)) {
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    @Override
    public boolean playerAddGroup(String world, String playerName, String group) {
        Player player = Bukkit.getPlayer(playerName);

        if (player != null) {
            RankData rankData = plugin.getRankManagement().getRank(group);

            if (rankData != null) {
                PlayerData playerData = plugin.getPlayerManagement().getPlayerData(player.getUniqueId());

                if (playerData != null) {
                    // Builds a permanent, active grant stamped now; there is no check for an
                    // existing grant of the same rank, so each call adds another.
                    Grant grant = new Grant();

                    grant.setActive(true);
                    grant.setAddedBy("Console");
                    grant.setReason("Added by Vault");
                    grant.setRankName(rankData.getName());
                    grant.setPermanent(true);
                    grant.setAddedAt(System.currentTimeMillis());

                    playerData.getGrants().add(grant);

                    // Attachments are rebuilt off the main thread, so the new rank's permissions
                    // apply once that task runs, not when this returns true.
                    Tasks.runAsync(plugin, () -> playerData.loadAttachments(player));

                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public boolean playerRemoveGroup(String world, String playerName, String group) {
        Player player = Bukkit.getPlayer(playerName);

        if (player != null) {
            PlayerData playerData = plugin.getPlayerManagement().getPlayerData(player.getUniqueId());

            if (playerData != null) {
                // Stops at the first live grant whose rank name matches ignoring case; later grants
                // for the same rank stay as they are. Attachments are then rebuilt, as on add.
                for (Grant grant : playerData.getGrants()) {
                    // Uses active and not expired rather than isValid, so a grant whose rank no
                    // longer resolves can still be removed by name.
                    if (grant.isActive() && !grant.hasExpired() && grant.getRankName().equalsIgnoreCase(group)) {
                        grant.setActive(false);
                        grant.setRemovedAt(System.currentTimeMillis());
                        grant.setRemovedBy("Console - VaultAPI");

                        // Returning right after the first match keeps the loop from running on
                        // once the rebuild is queued.
                        Tasks.runAsync(plugin, () -> playerData.loadAttachments(player));

                        return true;
                    }
                }
            }
        }

        return false;
    }

    @Override
    public String[] getPlayerGroups(String world, String playerName) {
        List<String> groups = new ArrayList<>();
        Player player = Bukkit.getPlayer(playerName);

        if (player != null) {
            PlayerData playerData = plugin.getPlayerManagement().getPlayerData(player.getUniqueId());

            if (playerData != null) {
                playerData.getGrants().forEach(grant -> {
                    // Null, removed and expired grants are left out; several live grants for one
                    // rank add that name more than once.
                    if (grant != null && grant.isActive() && !grant.hasExpired()) {
                        groups.add(grant.getRankName());
                    }
                });

                return groups.toArray(new String[0]);
            }
        }

        return new String[0];
    }

    @Override
    public String getPrimaryGroup(String world, String playerName) {
        Player player = Bukkit.getPlayer(playerName);

        if (player != null) {
            // Returns the rank's display name, which can differ from the names getGroups and
            // getPlayerGroups report.
            return SynthAPI.INSTANCE.getPlayerRank(player.getUniqueId()).getDisplayName();
        }

        return "";
    }

    @Override
    public String[] getGroups() {
        // The array is sized by a second getRanks call; if the rank list changed between the two
        // calls, toArray still returns every streamed name.
        return plugin.getRankManagement().getRanks().stream().map(RankData::getName).collect(Collectors.toList()).toArray(new String[plugin.getRankManagement().getRanks().size()]);
    }

    @Override
    public boolean hasGroupSupport() {
        return true;
    }
}
