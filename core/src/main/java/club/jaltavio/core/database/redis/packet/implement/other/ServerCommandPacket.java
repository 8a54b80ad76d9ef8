/*
 * Runs a console command on one named server or on all of them. getData packs the requester, the
 * target server and the command. On each server, onReceive checks, ignoring case, whether the
 * target is "all" or its own name, and if so logs the request and dispatches the command as the
 * console. Servers that match neither do nothing.
 */
package club.jaltavio.core.database.redis.packet.implement.other;

import club.jaltavio.core.database.redis.JsonBuilder;
import club.jaltavio.core.database.redis.packet.RedisPacket;
import club.jaltavio.core.utilities.Utilities;
import club.jaltavio.core.utilities.general.Tasks;

import com.google.gson.JsonObject;

import lombok.AllArgsConstructor;
import lombok.NoArgsConstructor;

import org.bukkit.Bukkit;

@AllArgsConstructor
@NoArgsConstructor
public class ServerCommandPacket extends RedisPacket {

    private String sender;
    private String server;
    private String command;

    @Override
    public void onReceive(JsonObject data) {
        String server = data.get("server").getAsString();
        String command = data.get("command").getAsString();
        // One leading slash is dropped, so "/say hi" runs as "say hi"; the log line adds the slash
        // back.
        if (command.startsWith("/")) {
            command = command.substring(1);
        }
        // Copied into a never-reassigned local because command is reassigned above, and a lambda
        // can only capture effectively final variables.
        String execute = command;
        if (server.equalsIgnoreCase("all")) {
            Utilities.log("&cPerforming &4/" + command + "&7, &crequested by &4" + data.get("sender").getAsString() + "&c.");
            // Dispatch goes through Tasks.run with the plugin instead of being called inline in
            // the receive handler.
            Tasks.run(plugin, () -> Bukkit.dispatchCommand(Bukkit.getConsoleSender(), execute));
        } else {
            if (plugin.getEssentialsManagement().getServerName().equalsIgnoreCase(server)) {
                Utilities.log("&cPerforming &4/" + command + "&7, &crequested by &4" + data.get("sender").getAsString() + "&c.");
                Tasks.run(plugin, () -> Bukkit.dispatchCommand(Bukkit.getConsoleSender(), execute));
            }
        }
    }

    @Override
    public JsonBuilder getData() {
        return new JsonBuilder().addProperty("server", server).addProperty("command", command).addProperty("sender", sender);
    }

    @Override
    public String getIdentifier() {
        return "ServerCommand";
    }
}
