/*
 * Base type for packets passed through the plugin's Redis handler: subclasses supply an
 * identifier, a JSON payload and a receive handler, and send hands the packet to sendRequest.
 */
package club.jaltavio.core.database.redis.packet;

import club.jaltavio.core.Synth;
import club.jaltavio.core.database.redis.JsonBuilder;

import com.google.gson.JsonObject;

public abstract class RedisPacket {

    public Synth plugin = Synth.instance;

    public abstract void onReceive(JsonObject data) throws Exception;

    public abstract JsonBuilder getData();

    public abstract String getIdentifier();

    public void send() {
        plugin.getRedisHandler().sendRequest(this, false);
    }

    /**
     * justHere goes straight to sendRequest; the no-argument send passes false.
     */
    public void send(boolean justHere) {
        plugin.getRedisHandler().sendRequest(this, justHere);
    }

}
