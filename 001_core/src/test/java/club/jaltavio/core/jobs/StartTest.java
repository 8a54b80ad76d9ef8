package club.jaltavio.core.jobs;

import club.jaltavio.core.enums.Language;

import java.io.File;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;

import static club.jaltavio.core.TestServer.*;
import static org.junit.jupiter.api.Assertions.*;

/** Jobs 1 and 2: enabling, and the /arscore command. */
@Order(1)
class StartTest {

    @Test
    void enableFillsMessagesConnectsAndAnnouncesTheServer() {
        YamlConfiguration messages = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "messages.yml"));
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
    }
}
