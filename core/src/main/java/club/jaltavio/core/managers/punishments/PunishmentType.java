package club.jaltavio.core.managers.punishments;

/**
 * Kinds of punishment. Stored by name(), so the constants must keep their names.
 */
public enum PunishmentType {

    BAN, BLACKLIST, MUTE, WARN, KICK
}
