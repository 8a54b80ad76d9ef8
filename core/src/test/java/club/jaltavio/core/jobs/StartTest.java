/*
 * Checks what enabling the plugin on the shared TestServer leaves behind: every Language path in
 * messages.yml, Redis and Mongo connected, joins open, and an online notice on the console and the
 * activity webhook. It then runs the core commands as the console, as a player joined with true
 * and as one joined with false. Last, it makes an import fail on a broken ranks.yml and expects
 * the ranks and joining to come back.
 */
package club.jaltavio.core.jobs;

import club.jaltavio.core.enums.Language;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.event.inventory.ClickType;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;

import static club.jaltavio.core.TestServer.*;
import static org.junit.jupiter.api.Assertions.*;

/** Enabling, and the /arscore command. */
@Order(1)
class StartTest {

    @Test
    void enableFillsMessagesConnectsAndAnnouncesTheServer() {
        // Read back from disk, so this checks what enabling wrote to messages.yml.
        YamlConfiguration messages = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "messages.yml"));
        // The path doubles as the failure message, naming the key that is absent.
        for (Language language : Language.values()) assertTrue(messages.contains(language.getPath()), language.getPath());
        assertTrue(plugin.getRedisHandler().isRedisConnected());
        assertNotNull(plugin.getMongoManager().getMongoDatabase());
        assertTrue(plugin.getEssentialsManagement().isServerJoinable());
        await(() -> server.getConsoleMessages().stream().anyMatch(m -> m.contains("has just came online")));
        await(() -> webhooks.stream().anyMatch(w -> w.startsWith("/webhooks/activity") && w.contains("Online")));
    }

    @Test
    void arscoreAnswersAndReloads() {
        command(server.getConsoleSender(), "arscore");
        assertTrue(server.getConsoleMessages().stream().anyMatch(m -> m.contains("This server is running")));
        CraftPlayer owner = join("CoreOwner", "10.1.0.1", true);
        command(owner, "core reload");
        awaitMessage(owner, "Files have been reloaded");
        command(owner, "acore redisreload");
        awaitMessage(owner, "Connected");
        command(owner, "arscore wipe");
        assertNotNull(owner.getOpenInventory());
        CraftPlayer player = join("CorePlayer", "10.1.0.2", false);
        command(player, "core reload");
        awaitMessage(player, "You do not have permission");
        assertTrue(player.getMessages().stream().noneMatch(m -> m.contains("Files have been reloaded")));
    }

    @Test
    void aFailedImportGivesTheRanksAndTheJoinsBack() throws IOException {
        File ranks = new File(plugin.getImportHandler().getDataDirectory(), "ranks.yml");
        Files.writeString(ranks.toPath(), "broken:\n  name: Broken\n  type: NO_SUCH_TYPE\n");
        try {
            CraftPlayer owner = join("CoreImporter", "10.1.0.3", true);
            command(owner, "arscore import");
            // Clicking slot 13 of the menu the import command opens is what starts the import
            // awaited below.
            server.click(owner, 13, ClickType.LEFT);
            await(() -> !owner.isOnline());
            await(() -> !plugin.getImportHandler().isInProgress());
            assertNotNull(plugin.getRankManagement().getRank("Owner"));
            // Joining again under the same name must succeed once the failed import has ended.
            join("CoreImporter", "10.1.0.3", true);
        } finally {
            ranks.delete();
        }
    }
}
