/*
 * Holds each message the plugin shows as an enum constant with a default text, and resolves the
 * text at call time from the messages file held by Synth.instance. A constant given one line keeps
 * it in value; one given several keeps them in listValue. toString tries a single string at the
 * path, then a list there joined by newlines, then the default. Callers replace the angle-bracket
 * placeholders on the returned string, so texts in the file must keep the same placeholder names
 * to be filled.
 */
package club.jaltavio.core.enums;

import club.jaltavio.core.Synth;
import club.jaltavio.core.utilities.chat.CC;
import club.jaltavio.core.utilities.file.ConfigFile;

import java.util.Arrays;
import java.util.List;

import lombok.Getter;

/**
 * The plug-in's messages. Each is read from messages.yml under its path (the name in lower case
 * with dashes, e.g. "cant-punish"); Synth.loadLanguages writes these defaults for missing paths.
 * Placeholders in angle brackets are filled by the callers.
 */
@Getter
public enum Language {

    /**
     * A constant's name decides its path in messages.yml. Renaming a constant leaves any text
     * written under the old path unread.
     */
    NO_PERMISSION("&cYou do not have permission to execute this command."),
    PLAYER_ONLY("&cThis command can only be used in game."),

    ALERT_FORMAT("&8[&4Alert&8] &f<message>"),
    ALL_PLAYERS("&eThere are &d<count> &eplayers stored."),
    STAFF_ANNOUNCE_FORMAT("&9[Staff Announcement] &r<player>&7: &f<message>"),
    GLOBAL_CHAT_TOGGLED("&eYou have toggled your global chat."),
    TIPS_TOGGLED("&eYou have toggled your tips."),
    MENTIONS_TOGGLED("&eYou have toggled your mentions."),
    USE_NUMBERS("&cPlease use numbers."),
    NOT_CONNECTED("&c<name> is not connected."),
    LOADING_OFFLINE_DATA("&7Loading offline data..."),
    DOESNT_HAVE_DATA("&cThat player has no stored data."),
    SERVER_MANAGER_SERVER_LIST("&eServers&7: &f<servers>"),

    CANT_PUNISH("&cYou can't punish that player."),
    PUNISH_CANT_PERMANENT_BAN("&cYou can't ban permanently."),
    PUNISH_CANT_PERMANENT_MUTE("&cYou can't mute permanently."),
    BAN_ALREADY_BANNED("&c<user> is already banned."),
    BAN_NOT_BANNED("&c<user> is not banned."),
    BAN_EVADING("&c<player> &7may be evading a ban on &c<server>&7: alts <alts>"),
    BLACKLIST_ALREADY_BLACKLISTED("&c<user> is already blacklisted."),
    BLACKLIST_NOT_BLACKLISTED("&c<user> is not blacklisted."),
    MUTE_ALREADY_MUTED("&c<user> is already muted."),
    MUTE_NOT_MUTED("&c<user> is not muted."),
    MUTED("&cYou are muted &7(<duration>)&c. Reason&7: &f<reason>"),
    CHAT_MUTED("&cThe chat is currently muted."),
    GLOBAL_CHAT_DISABLED("&cYour global chat is off, use /toggleglobalchat to turn it on."),
    SERVER_NOT_JOINABLE("&cThis server is starting, please try again in a moment."),
    LEFT_FROZEN("&c<name> &7left &c<server> &7while frozen."),
    STAFF_JOIN("&9[Staff] &r<player> &bjoined &9<server>&b."),
    STAFF_SWITCH("&9[Staff] &r<player> &bswitched from &9<from> &bto &9<to>&b."),
    STAFF_LEAVE("&9[Staff] &r<player> &bleft &9<server>&b."),

    REPORT_TO_PLAYER("&aYour report has been sent to the online staff."),
    /**
     * REPORT_FORMAT is the only constant given two lines. It alone has a null value and a
     * listValue, and toString joins its lines with a newline.
     */
    REPORT_FORMAT("&8[&cReport&8] &7(<server>) <player> &7reported <target> &7(<target_server>)",
            "&cReason&7: &f<reason>"),

    MAINTENANCE_KICK("&cThe server is now in maintenance."),
    MAINTENANCE_INVALID_SERVER("&cThat server does not exist."),
    MAINTENANCE_TOGGLED_ON("&eMaintenance has been &aenabled &eon &d<server>&e."),
    MAINTENANCE_TOGGLED_OFF("&eMaintenance has been &cdisabled &eon &d<server>&e."),
    MAINTENANCE_ALREADY_ON("&c<server> is already in maintenance."),
    MAINTENANCE_ALREADY_OFF("&c<server> is not in maintenance."),

    NICK_APPLIED("&eYour nick is now &d<nick>&e."),
    NICK_REMOVED("&eYour nick has been removed."),
    NICK_DONT_HAVE("&cYou don't have a nick."),
    NICK_LONGER_THAN_16("&cA nick can't be longer than 16 characters."),
    NICK_SPECIAL_CHARACTERS("&cA nick can only hold letters, numbers and underscores."),
    REAL_NAME("&d<nick>&e's real name is &d<name>&e."),

    TELEPORT_ALL_TO_SENDER("&eYou have teleported everyone to you."),
    TELEPORT_ALL_TO_TARGET("&eYou have been teleported to &d<sender>&e."),

    TAGS_NO_ACCESS("&cYou don't have access to tags."),
    TAGS_EXPORTED("&aTags have been exported to tags.yml."),
    TAGS_IMPORTED("&aTags have been imported from tags.yml."),
    TAG_CREATED("&aTag &f<name> &ahas been created."),
    TAG_ALREADY_CREATED("&cTag <name> already exists."),
    TAG_DELETED("&cTag &f<name> &chas been deleted."),
    TAG_DONT_EXISTS("&cTag <name> doesn't exist."),
    TAG_PREFIX_SET("&aTag &f<name> &aupdated, prefix&7: &r<prefix>"),
    TAG_COLOR_SET("&aTag &f<name> &acolour set to <color>&a."),
    TAG_WEIGHT_SET("&aTag &f<name> &aweight set to &f<weight>&a."),
    TAG_INVALID_COLOR("&cThat is not a valid colour.");

    private final String value;
    /**
     * For each constant, exactly one of value and listValue is non-null, as set by the
     * constructor.
     */
    private final List<String> listValue;

    /** One line is a plain message, several are a list. */
    Language(String... lines) {
        value = lines.length == 1 ? lines[0] : null;
        listValue = lines.length == 1 ? null : Arrays.asList(lines);
    }

    public String getPath() {
        // name() is upper case with underscores. For example, NICK_LONGER_THAN_16 maps to
        // nick-longer-than-16, and STAFF_ANNOUNCE_FORMAT maps to staff-announce-format.
        return name().toLowerCase().replace('_', '-');
    }

    /** The coloured message from messages.yml (list lines joined by new lines), else the default. */
    @Override
    public String toString() {
        // The file is fetched from Synth.instance on every call rather than kept, so
        // Synth.instance must be set before any message is read.
        ConfigFile file = Synth.instance.getLanguage();
        String text = file.getString(getPath(), true);
        // Text found in the file is returned as ConfigFile gives it. CC.translate is applied only
        // to the built-in default.
        if (text != null) return text;
        List<String> lines = file.getStringList(getPath(), true);
        // For REPORT_FORMAT with no entry in the file, the two default lines are joined by "\n"
        // and translated into one two-line message. A single-line constant with no entry returns
        // its translated value.
        return lines != null ? String.join("\n", lines) : CC.translate(value != null ? value : String.join("\n", listValue));
    }
}
