package club.jaltavio.core.utilities;

import club.jaltavio.core.Synth;
import club.jaltavio.core.utilities.chat.CC;

import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.permissions.PermissionAttachmentInfo;

public class Utilities {

    private static final String PRIORITY_PERMISSION = "synth.punish.priority.";

    /** A copy of the online players, safe to keep while players join and leave. */
    public static List<Player> getOnlinePlayers() {
        return new ArrayList<>(Bukkit.getOnlinePlayers());
    }

    /**
     * The highest N among the player's "synth.punish.priority.N" permissions, 0 without any. A
     * player may punish only targets of a lower priority.
     */
    public static int getPunishPriority(Player player) {
        int priority = 0;
        for (PermissionAttachmentInfo info : player.getEffectivePermissions()) {
            String permission = info.getPermission().toLowerCase();
            if (info.getValue() && permission.startsWith(PRIORITY_PERMISSION) && isInteger(permission.substring(PRIORITY_PERMISSION.length()))) {
                priority = Math.max(priority, Integer.parseInt(permission.substring(PRIORITY_PERMISSION.length())));
            }
        }
        return priority;
    }

    public static boolean isInteger(String text) {
        try {
            Integer.parseInt(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** Whether the text parses, with the plug-in's Gson, as the given type. */
    public static boolean isJson(Synth plugin, String text, Type type) {
        try {
            plugin.getGson().fromJson(text, type);
            return true;
        } catch (JsonParseException | IllegalStateException e) {
            return false;
        }
    }

    public static String randomString() {
        return UUID.randomUUID().toString();
    }

    /** Replaces the last match of the regex. */
    public static String replaceLast(String text, String regex, String replacement) {
        return text.replaceFirst("(?s)(.*)" + regex, "$1" + Matcher.quoteReplacement(replacement));
    }

    /** Sends the message, colour codes translated, to the console. */
    public static void log(String message) {
        Bukkit.getConsoleSender().sendMessage(CC.translate(message));
    }
}
