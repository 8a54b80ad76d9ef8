/*
 * Alerts staff on every receiving server that a player has left while frozen. The sender supplies
 * a prebuilt JsonBuilder that must carry displayName, name and server keys. onReceive builds a
 * chat line from the LEFT_FROZEN language entry and sends it to online players holding the freeze
 * permission.
 */
package club.jaltavio.core.database.redis.packet.implement.other;

import club.jaltavio.core.database.redis.JsonBuilder;
import club.jaltavio.core.database.redis.packet.RedisPacket;
import club.jaltavio.core.enums.Language;
import club.jaltavio.core.utilities.Utilities;
import club.jaltavio.core.utilities.chat.CC;
import club.jaltavio.core.utilities.chat.Clickable;

import com.google.gson.JsonObject;

import lombok.AllArgsConstructor;
import lombok.NoArgsConstructor;

@NoArgsConstructor
@AllArgsConstructor
public class PlayerLeftFrozenPacket extends RedisPacket {

    /**
     * Sent as the payload unchanged, so its keys must match those read in onReceive.
     */
    private JsonBuilder jsonBuilder;

    @Override
    public void onReceive(JsonObject data) {
       String displayName = data.get("displayName").getAsString();
        String name = data.get("name").getAsString();
        String server = data.get("server").getAsString();

        // With the config switch on, the line gets hover text and a click command, each with
        // <name> replaced by the plain name, while the message itself uses the colour-translated
        // display name; otherwise hover and command are null.
        if (plugin.getCoreConfig().getBoolean("left-frozen-click.enabled")) {
            final Clickable clickable = new Clickable(Language.LEFT_FROZEN.toString().replace("<name>", CC.translate(displayName)).replace("<server>", server), plugin.getCoreConfig().getString("left-frozen-click.text-hover").replace("<name>", name), plugin.getCoreConfig().getString("left-frozen-click.command").replace("<name>", name));

            Utilities.getOnlinePlayers().stream().filter(player -> player.hasPermission("synth.command.freeze")).forEach(clickable::sendToPlayer);
        } else {
            final Clickable clickable = new Clickable(Language.LEFT_FROZEN.toString().replace("<name>", CC.translate(displayName)).replace("<server>", server), null, null);

            Utilities.getOnlinePlayers().stream().filter(player -> player.hasPermission("synth.command.freeze")).forEach(clickable::sendToPlayer);
        }
    }

    @Override
    public JsonBuilder getData() {
        return jsonBuilder;
    }

    @Override
    public String getIdentifier() {
        return "PlayerLeftFrozenPacket";
    }
}
