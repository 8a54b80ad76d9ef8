/*
 * Checks disabling, with one player holding three diamonds, one whose data was removed, chat muted
 * and maintenance on. After disabling the plugin it expects an offline notice on the console and
 * webhook, mute and maintenance saved to settings.yml, Redis and Mongo closed, and the diamonds
 * saved as the offline inventory. It ends by stopping the server.
 */
package club.jaltavio.core.jobs;

import club.jaltavio.core.api.player.PlayerData;

import java.io.File;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;

import static club.jaltavio.core.TestServer.*;
import static org.junit.jupiter.api.Assertions.*;

/** Disabling: runs last in the JVM and stops the shared server. */
@Order(Integer.MAX_VALUE)
class StopTest {

    @Test
    void disableSavesPlayersAndStateAnnouncesOfflineAndCloses() {
        try {
            CraftPlayer player = join("NeStopper", "10.6.2.1", false);
            CraftPlayer unloaded = join("NeUnloaded", "10.6.2.2", false);
            // Drops this player's loaded data, so disabling must also cope with an online player
            // who has none.
            plugin.getPlayerManagement().removePlayerData(unloaded.getUniqueId());
            UUID id = player.getUniqueId();
            player.getInventory().addItem(new ItemStack(Material.DIAMOND, 3));
            String name = plugin.getEssentialsManagement().getServerName();
            plugin.getChatManagement().setMuted(true);
            plugin.getEssentialsManagement().setMaintenance(true);
            // Waits until the server record shows maintenance, so the change is in place before
            // disabling.
            await(() -> plugin.getServerManagement().getServerData(name).isMaintenance());

            server.getPluginManager().disablePlugin(plugin);
            await(() -> server.getConsoleMessages().stream().anyMatch(m -> m.contains(name + " has just went offline")));
            assertTrue(webhooks.stream().anyMatch(w -> w.startsWith("/webhooks/activity ") && w.contains(name + " is now Offline")));
            YamlConfiguration settings = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "settings.yml"));
            assertTrue(settings.getBoolean("chat-data.muted"));
            assertTrue(settings.getBoolean("maintenance"));
            assertFalse(plugin.getRedisHandler().isRedisConnected());
            // Mongo being closed shows as an IllegalStateException from findDocument.
            assertThrows(IllegalStateException.class, () -> PlayerData.findDocument(id));

            // Reconnected only to read the saved document; the finally closes the client again.
            plugin.getMongoManager().connect();
            try {
                assertTrue(String.valueOf(PlayerData.findDocument(id).get("offlineInventory")).contains("DIAMOND:3"));
            } finally {
                plugin.getMongoManager().getMongoClient().close();
            }
        } finally {
            server.stop();
        }
    }
}
