package club.jaltavio.core.managers.punishments.messages;

import club.jaltavio.core.Synth;
import club.jaltavio.core.managers.Handler;
import club.jaltavio.core.managers.punishments.PunishmentType;
import club.jaltavio.core.managers.punishments.util.PunishmentUtil;
import club.jaltavio.core.utilities.chat.Clickable;
import club.jaltavio.core.utilities.chat.Replacement;
import club.jaltavio.core.utilities.file.ConfigFile;

import java.util.HashMap;
import java.util.Map;

/**
 * The messages announcing punishments and their removal, read from messages.yml under
 * "punishment-messages.<key>" (keys of PunishmentUtil.getKeyForMessage); setup writes a default for
 * every key missing there.
 */
public class MessagesManager extends Handler {

    private final Map<String, String> messages = new HashMap<>();

    public MessagesManager(Synth plugin) {
        super(plugin);
    }

    public void setup() {
        messages.clear();
        ConfigFile file = plugin.getLanguage();
        for (PunishmentType type : PunishmentType.values()) {
            String verb = type == PunishmentType.BAN ? "banned" : type == PunishmentType.MUTE ? "muted" : type.name().toLowerCase() + "ed";
            for (int flags = 0; flags < 16; flags++) {
                boolean ip = (flags & 1) != 0, temporary = (flags & 2) != 0, silent = (flags & 4) != 0, removed = (flags & 8) != 0;
                // Only the kinds the commands make: IP bans and blacklists, no temporary kicks or
                // blacklists, removals without IP or duration.
                if (ip && type != PunishmentType.BAN && type != PunishmentType.BLACKLIST
                        || temporary && (type == PunishmentType.KICK || type == PunishmentType.BLACKLIST)
                        || removed && (ip || temporary || type == PunishmentType.KICK)) continue;
                String key = PunishmentUtil.getKeyForMessage(type, ip, temporary, silent, removed);
                String path = "punishment-messages." + key;
                if (file.getString(path, true) == null) {
                    file.set(path, (silent ? "&7[Silent] " : "") + "<user> &ahas been " + (removed ? "un" : temporary ? "temporarily " : "")
                            + (ip ? "IP-" : "") + verb + " by <sender>&a." + (temporary ? " &7(<duration>)" : ""));
                }
                messages.put(key, file.getString(path));
            }
        }
        file.save();
    }

    /** The message of that key, or null when there is none. */
    public Clickable getMessage(String key) {
        String text = messages.get(key);
        return text == null ? null : new Clickable(text, null, null);
    }

    public Clickable getMessageWithReplacements(String key, Replacement replacement) {
        String text = messages.get(key);
        return text == null ? null : new Clickable(replacement.apply(text), null, null);
    }
}
