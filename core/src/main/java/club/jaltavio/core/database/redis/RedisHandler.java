/*
 * Connects to Redis with a single Jedis pool and relays JSON packets over the fixed channel Synth,
 * so that each subscribed server runs the matching RedisPacket. connect reads host, port and
 * password, borrows one connection as a test, starts a subscriber on another thread and then waits
 * briefly. setupPackets fills packetsByIdentifier by reflection, which lets incoming identifiers
 * be resolved to packets. sendRequest wraps a packet as identifier plus packetData and publishes
 * it, or runs it locally when Redis is down or the caller asks for that. isRedisConnected depends
 * on the two pool fields, which are nulled when the connection or the subscription fails.
 */
package club.jaltavio.core.database.redis;

import club.jaltavio.core.Synth;
import club.jaltavio.core.database.redis.packet.Packets;
import club.jaltavio.core.database.redis.packet.RedisPacket;
import club.jaltavio.core.managers.Handler;
import club.jaltavio.core.utilities.Utilities;
import club.jaltavio.core.utilities.general.Tasks;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ForkJoinPool;

import lombok.Getter;

import org.apache.commons.lang.StringUtils;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;
import redis.clients.jedis.JedisPubSub;

public class RedisHandler extends Handler {

    @Getter private String channel;
    @Getter private JedisPool subscriberPool;
    @Getter private JedisPool publisherPool;
    /**
     * Stays -1 until connect finishes; after that it holds the time in milliseconds of the last
     * attempt, whether or not it succeeded.
     */
    @Getter private long lastConnect = -1L;
    @Getter private JedisPubSub pubsub;

    /**
     * A single parser instance is reused by the subscriber callback for every message.
     */
    private final JsonParser PARSER = new JsonParser();
    private boolean auth;
    private String password;
    private final Packets packets = new Packets();
    /**
     * Only setupPackets fills this map; until it runs, every incoming message finds no packet and
     * is ignored.
     */
    private final Map<String, RedisPacket> packetsByIdentifier = new HashMap<>();

    public RedisHandler(Synth plugin) {
        super(plugin);
    }

    public void connect() {
        String host = this.plugin.getDataBase().getString("REDIS.HOST");
        int port = this.plugin.getDataBase().getInt("REDIS.PORT");
        this.password = this.plugin.getDataBase().getString("REDIS.PASSWORD");
        // A null or zero-length password turns auth off, and the pool is then given null as its
        // password.
        this.auth = this.password != null && this.password.length() > 0;

        Utilities.log("&fConnecting to Redis....");
        channel = "Synth";

        try {
            // One pool serves both roles, so both fields point at the same object until a failure
            // nulls them; the pool uses a 30000 ms timeout, database 0 and no client name.
            subscriberPool = publisherPool = new JedisPool(new JedisPoolConfig(), host, port, 30000, this.auth ? this.password : null, 0, null);

            // Borrowing a connection forces a real connect, so an unreachable server throws here
            // and lands in the catch; the connection then goes back to the pool.
            subscriberPool.getResource().close();
            // The 1.5 s sleep gives the subscriber thread a window to subscribe; if the
            // subscription fails within that window, the isRedisConnected check below already
            // reports false.
            setupPubSub();
            try {
                Thread.sleep(1500L);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            // With both fields null, isRedisConnected is false and sendRequest(packet, here) runs
            // every packet locally.
            subscriberPool = null;
            publisherPool = null;
            Utilities.log("&d&m--------&7&m" + StringUtils.repeat("-", 37) + "&d&m--------");
            Utilities.log("            &d&lRedis Internal Error");
            Utilities.log("        &cRedis is not setup correctly!");
            Utilities.log("    &fPlease check your redis and try again.");
            Utilities.log("           &d&lRunning without Redis");
            Utilities.log("&d&m--------&7&m" + StringUtils.repeat("-", 37) + "&d&m--------");
        }

        if (isRedisConnected()) {
            Utilities.log("&aConnected to Redis!");
        }

        lastConnect = System.currentTimeMillis();
    }

    /**
     * When here is true or Redis is down, the packet's data goes straight to its own onReceive on
     * the calling thread. Otherwise the packet is only published, and this server runs it when its
     * own subscriber receives the message back from the channel.
     */
    public void sendRequest(RedisPacket packet, boolean here) {
        if (isRedisConnected() && !here) {
            JsonObject object = new JsonObject();
            object.addProperty("identifier", packet.getIdentifier());
            object.add("packetData", packet.getData().get());
            this.sendRequest(channel, object);
            return;
        }

        try {
            packet.onReceive(packet.getData().get());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any failure, including a null object or a null or closed pool, is printed and swallowed, so
     * the caller gets no signal that publishing failed.
     */
    public void sendRequest(String channel, JsonObject object) {
        try {
            if (object == null) {
                throw new IllegalStateException("Object that was beging sent was null!");
            }
            // Try-with-resources returns the connection to the pool even if publish throws.
            try (Jedis jedis = publisherPool.getResource();) {
                try {
                    // AUTH is sent on every borrowed connection, in addition to the password the
                    // pool was built with.
                    if (auth) {
                        jedis.auth(this.password);
                    }
                    jedis.publish(channel, object.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupPubSub() {
        this.pubsub = new JedisPubSub() {
            @Override
            public void onMessage(String channel, String message) {
                // Messages arriving on any other channel are ignored.
                if (channel.equalsIgnoreCase(RedisHandler.this.channel)) {
                    JsonObject object;
                    try {
                        // Only JSON syntax errors are caught here; a failure while reading the
                        // identifier or packetData fields is not caught in this block.
                        object = PARSER.parse(message).getAsJsonObject();
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        return;
                    }
                    String identifier = object.get("identifier").getAsString();
                    JsonObject data = object.get("packetData").getAsJsonObject();
                    // An unknown identifier gives null, and the message is then ignored.
                    RedisPacket packet = packetsByIdentifier.get(identifier);
                    if (isRedisConnected() && packet != null) {
                        // While disabling (the server marks the plug-in disabled before onDisable
                        // runs), the packet runs inline on the subscriber thread instead of being
                        // handed to Tasks.runAsync, which a disabled plug-in may not schedule.
                        if (plugin.isDisabling() || !plugin.isEnabled()) {
                            try {
                                packet.onReceive(data);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Utilities.log("&fError parsing redis packet &7(&d" + packet.getIdentifier() + "&7) - &d" + e.getMessage());
                            }
                        } else {
                            // In normal operation the packet is handed to Tasks.runAsync instead
                            // of running on the subscriber thread; an error inside is logged
                            // together with the packet identifier.
                            Tasks.runAsync(plugin, () -> {
                                try {
                                    packet.onReceive(data);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Utilities.log("&fError parsing redis packet &7(&d" + packet.getIdentifier() + "&7) - &d" + e.getMessage());
                                }
                            });
                        }
                    }
                }
            }
        };
        // subscribe blocks until unsubscribed, so it runs off the calling thread; if it throws,
        // the pool is closed and both fields are nulled, isRedisConnected turns false and
        // sendRequest falls back to local handling.
        ForkJoinPool.commonPool().execute(() -> {
            // The borrowed connection stays checked out for the whole subscription and is returned
            // only when subscribe ends.
            try (Jedis jedis = subscriberPool.getResource()) {
                jedis.subscribe(this.pubsub, channel);
            } catch (Exception e) {
                e.printStackTrace();
                if (subscriberPool != null) subscriberPool.close();
                subscriberPool = null;
                publisherPool = null;
            }
        });
    }

    public boolean isRedisConnected() {
        // Both pools must be non-null and open; because they are one object, closing it makes this
        // false.
        return this.subscriberPool != null && !this.subscriberPool.isClosed() && this.publisherPool != null && !this.publisherPool.isClosed();
    }

    /**
     * After a failed connect the pool fields are null, so the first close call throws, the
     * exception is printed, and the unsubscribe step does not run.
     */
    public void close() {
        try {
            subscriberPool.close();
            publisherPool.close();
            // Closing a pool leaves the borrowed subscriber connection open, so it is unsubscribed.
            if (pubsub != null && pubsub.isSubscribed()) pubsub.unsubscribe();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only fields whose type extends RedisPacket directly are filled, and each needs a no-arg
     * constructor. A repeated identifier replaces the earlier packet in packetsByIdentifier.
     */
    public void setupPackets() throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        // Counts only the packets actually registered, for the log line at the end.
        int registered = 0;
        for (Field field : this.packets.getClass().getDeclaredFields()) {
            if (RedisPacket.class.isAssignableFrom(field.getType())) {
                if (field.getType().getSuperclass() == RedisPacket.class) {
                    // The field's original accessibility flag is saved and restored after the
                    // field is written and read.
                    boolean accessible = field.isAccessible();
                    field.setAccessible(true);
                    // Each call creates fresh instances, which replace both the field value and
                    // the map entry.
                    field.set(this.packets, field.getType().getDeclaredConstructor().newInstance());
                    RedisPacket packet = (RedisPacket) field.get(this.packets);
                    field.setAccessible(accessible);
                    this.packetsByIdentifier.put(packet.getIdentifier(), packet);
                    registered++;
                }
            }
        }
        // The count is logged only while Redis is up, so a call made before connect succeeds logs
        // nothing.
        if (isRedisConnected()) {
            Utilities.log("&7Registered Sync Packets! &7(&d" + registered + " total&7)");
        }
    }
}
