package club.jaltavio.core;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.fail;

/**
 * One stand-in server with Synth enabled, shared by every test of the run (Synth keeps static
 * state). The in-memory MongoDB takes a free port, Redis is the redis-server on the port given by
 * -Dredis.port (6379 by default), and discord.yml's webhooks point at a local listener that keeps
 * each request as "path body". Tests run on the server's main thread, the one that started it.
 */
public final class TestServer {
    public static final CraftServer server;
    public static final Synth plugin;
    public static final List<String> webhooks = Webhooks.received;

    static {
        try {
            File root = Files.createTempDirectory("synth").toFile();
            File data = new File(root, "plugins/Synth");
            data.mkdirs();
            YamlConfiguration database = YamlConfiguration.loadConfiguration(resource("database.yml"));
            try (ServerSocket socket = new ServerSocket(0)) {
                database.set("MONGODB.PORT", socket.getLocalPort());
            }
            database.set("REDIS.PORT", Integer.getInteger("redis.port", 6379));
            database.save(new File(data, "database.yml"));

            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            http.createContext("/", new Webhooks());
            http.start();
            String discord = new String(TestServer.class.getResourceAsStream("/discord.yml").readAllBytes(), StandardCharsets.UTF_8);
            Files.writeString(new File(data, "discord.yml").toPath(), discord.replace("127.0.0.1:8089", "127.0.0.1:" + http.getAddress().getPort()));

            server = CraftServer.start(root);
            plugin = (Synth) server.load(Synth.class);
            server.startDatabase(plugin);
            server.enable(plugin);
            server.waitTicks(80);
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private TestServer() {
    }

    /** The webhook listener, apart from this class so that it never waits for its initialisation. */
    private static final class Webhooks implements HttpHandler {
        static final List<String> received = new CopyOnWriteArrayList<>();

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            received.add(exchange.getRequestURI().getPath() + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        }
    }

    private static InputStreamReader resource(String name) {
        return new InputStreamReader(TestServer.class.getResourceAsStream("/" + name), StandardCharsets.UTF_8);
    }

    /** Joins a player (an operator when op is true) and waits until the join's async work is done. */
    public static CraftPlayer join(String name, String ip, boolean op) {
        server.getOfflinePlayer(name).setOp(op);
        CraftPlayer player = server.join(name, ip);
        assertNotNull(player, () -> name + " was refused: " + server.getLastRefusal());
        await(() -> plugin.getPlayerManagement().getPlayerData(player.getUniqueId()) != null);
        return player;
    }

    /** Runs a command line (no slash) as the sender and lets its async work finish. */
    public static void command(CommandSender sender, String line) {
        server.command(sender, line);
        server.settle();
    }

    /**
     * Ticks the server until the condition holds, failing after ten seconds, then lets the work in
     * flight (such as the rest of a packet's handling) finish.
     */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("condition not met in 10 s");
            server.waitTicks(1);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        server.settle();
    }

    /** Waits until the player was sent a message containing the text. */
    public static void awaitMessage(CraftPlayer player, String text) {
        await(() -> player.getMessages().stream().anyMatch(m -> m.contains(text)));
    }
}
