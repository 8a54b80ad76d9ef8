// Stand-in for the server's start: a console server that loads plug-in jars and acts out typed lines.
package org.bukkit.craftbukkit.v1_8_R3;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * java -jar stubs-1.0-server.jar [plugin.jar ...]   (no arguments: every plugins/*.jar)
 *
 * Plug-in data lives in plugins/NAME of the working directory. Before enabling, the in-memory
 * MongoDB is started on MONGODB.ADDRESS / MONGODB.PORT of plugins/NAME/database.yml (or of the
 * jar's own database.yml; default 127.0.0.1:27017); when another server of the network holds that
 * address, its MongoDB is used. Stand-in plug-ins "Vault" and
 * "PlaceholderAPI" are listed. Plug-ins are enabled after their (soft) dependencies.
 *
 * Then each line of standard input is acted out on the main thread (20 ticks a second):
 *   join NAME IP            AsyncPlayerPreLoginEvent, PlayerLoginEvent, PlayerJoinEvent (a refusal is printed)
 *   chat NAME MESSAGE...    AsyncPlayerChatEvent, then the formatted line to the recipients
 *   cmd NAME COMMAND...     PlayerCommandPreprocessEvent, then the command ("/" optional)
 *   click NAME SLOT [TYPE]  InventoryClickEvent on the raw slot of the inventory open to NAME;
 *                           TYPE is a ClickType (LEFT, RIGHT, SHIFT_LEFT, ...), LEFT by default
 *   quit NAME               PlayerQuitEvent
 *   console COMMAND...      the console runs the command
 *   wait TICKS              let TICKS ticks pass (20 = one second)
 *   stop                    disable the plug-ins and exit (so does the end of input)
 * Empty lines and lines starting with '#' are skipped. NAME is the name the player joined with.
 *
 * Output: each line read, as "> line"; what a player is sent, as "[NAME] text" (a chat component
 * followed by "(hover: TEXT; click: COMMAND)"), and the console, as "[console] text" (colour codes
 * stripped); "[NAME] refused: ..." and
 * "[NAME] kicked: ..."; each inventory opened as "[NAME] opens "TITLE" (N slots)" followed by
 * "[NAME]   SLOT: MATERIAL[:DATA] xAMOUNT "NAME" lore: LINE / LINE", and "[NAME] closes "TITLE"".
 * Logging goes to standard error.
 */
public final class Main {
    private static final String END = new String("end of input");

    public static void main(String[] args) throws Exception {
        CraftServer server = CraftServer.start(new File("").getAbsoluteFile());
        server.setRealTime(true);
        List<File> jars = new ArrayList<>();
        for (String arg : args) jars.add(new File(arg));
        if (jars.isEmpty()) {
            File[] found = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
            if (found != null) jars.addAll(Arrays.asList(found));
        }
        List<JavaPlugin> plugins = new ArrayList<>();
        for (File jar : jars) {
            try {
                plugins.add(server.load(jar));
            } catch (IOException | ReflectiveOperationException | RuntimeException e) {
                server.getLogger().severe("Could not load " + jar + ": " + e);
            }
        }
        for (JavaPlugin plugin : plugins) {
            try {
                if (plugin.getResource("database.yml") != null || new File(plugin.getDataFolder(), "database.yml").exists()) server.startDatabase(plugin);
            } catch (RuntimeException e) {
                server.getLogger().severe("Could not start the in-memory MongoDB: " + e);
            }
        }
        while (!plugins.isEmpty()) {
            JavaPlugin next = plugins.stream().filter(p -> waitsForNone(p, plugins)).findFirst().orElse(plugins.get(0));
            plugins.remove(next);
            server.enable(next);
        }

        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) lines.put(line);
            } catch (IOException | InterruptedException ignored) {
            }
            lines.add(END);
        }, "Console reader");
        reader.setDaemon(true);
        reader.start();

        long nextTick = System.nanoTime();
        while (true) {
            String line = lines.poll(Math.max(0, nextTick - System.nanoTime()), TimeUnit.NANOSECONDS);
            if (line == null) {
                server.tick();
                nextTick = Math.max(nextTick + 50_000_000L, System.nanoTime() - 1_000_000_000L);
                continue;
            }
            if (line == END) line = "stop";
            if (!line.trim().isEmpty() && !line.trim().startsWith("#")) {
                System.out.println("> " + line);
                try {
                    if (!act(server, line.trim())) break;
                } catch (RuntimeException e) {
                    System.out.println("? " + e);
                }
                server.settle();
            }
        }
        System.exit(0);
    }

    /** True when none of the plug-in's (soft) dependencies is still waiting to be enabled. */
    private static boolean waitsForNone(Plugin plugin, List<JavaPlugin> waiting) {
        List<String> deps = new ArrayList<>(plugin.getDescription().getDepend());
        deps.addAll(plugin.getDescription().getSoftDepend());
        return waiting.stream().noneMatch(p -> deps.contains(p.getName()));
    }

    /** Acts out one line; false for stop. */
    private static boolean act(CraftServer server, String line) {
        String[] words = line.split("\\s+");
        String rest = words.length > 1 ? line.substring(line.indexOf(words[1], words[0].length())) : "";
        switch (words[0].toLowerCase()) {
            case "stop":
                server.stop();
                return false;
            case "console":
                server.command(server.getConsoleSender(), rest.startsWith("/") ? rest.substring(1) : rest);
                return true;
            case "wait":
                server.waitTicks(Integer.parseInt(words[1]));
                return true;
            case "join":
                if (words.length < 3) throw new IllegalArgumentException("join NAME IP");
                server.join(words[1], words[2]);
                return true;
            default:
        }
        if (words.length < 2 || !Arrays.asList("chat", "cmd", "click", "quit").contains(words[0].toLowerCase())) throw new IllegalArgumentException("unknown line: " + line);
        CraftPlayer player = server.player(words[1]);
        if (player == null) throw new IllegalArgumentException(words[1] + " is not online");
        String text = words.length > 2 ? rest.substring(rest.indexOf(words[2], words[1].length())) : "";
        switch (words[0].toLowerCase()) {
            case "chat":
                server.chat(player, text);
                return true;
            case "cmd":
                server.command(player, text.startsWith("/") ? text.substring(1) : text);
                return true;
            case "click":
                server.click(player, Integer.parseInt(words[2]), words.length > 3 ? ClickType.valueOf(words[3].toUpperCase()) : ClickType.LEFT);
                return true;
            default:
                server.quit(player);
                return true;
        }
    }
}
