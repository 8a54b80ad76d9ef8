/*
 * Replaces a player's permissible with a SynthPermissible by writing it into the server's
 * CraftHumanEntity "perm" field through reflection. The replaced PermissibleBase is kept per UUID
 * until resetPlayer puts it back. The attachments field of PermissibleBase is also made accessible
 * here.
 */
package club.jaltavio.core.utilities.permissible;

import club.jaltavio.core.Synth;
import club.jaltavio.core.utilities.general.ServerUtils;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.permissions.PermissibleBase;

public class SynthPermissibleInjector {

    private static final Field HUMAN_ENTITY_PERMISSIBLE_FIELD;
    private static final Field PERMISSIBLE_BASE_ATTACHMENTS_FIELD;
    private static final Map<UUID, PermissibleBase> originalPermissibles;

    static {
        try {
            Field humanEntityPermissibleField = null;

            try {
                // The class name is built from the server package version. If the lookup fails,
                // the stack trace is printed and the field stays null instead of breaking class
                // loading.
                humanEntityPermissibleField = Class.forName("org.bukkit.craftbukkit" + ServerUtils.SERVER_PACKAGE_VERSION + "entity.CraftHumanEntity").getDeclaredField("perm");
                humanEntityPermissibleField.setAccessible(true);
            }catch (Exception e) {
                e.printStackTrace();
            }

            HUMAN_ENTITY_PERMISSIBLE_FIELD = humanEntityPermissibleField;

            // Unlike the perm lookup, a missing attachments field aborts class initialisation with
            // ExceptionInInitializerError.
            PERMISSIBLE_BASE_ATTACHMENTS_FIELD = PermissibleBase.class.getDeclaredField("attachments");
            PERMISSIBLE_BASE_ATTACHMENTS_FIELD.setAccessible(true);
        }catch (NoSuchFieldException ex) {
            throw new ExceptionInInitializerError(ex);
        }

        originalPermissibles = new HashMap<>();
    }

    public static void initPlayer(Player player) throws IllegalAccessException {
        // Without the field (another server version) players keep their own permissible.
        if (HUMAN_ENTITY_PERMISSIBLE_FIELD == null) return;
        SynthPermissible permissible = new SynthPermissible(Synth.instance, player);
        // The current permissible is stored before the swap so that resetPlayer has something to
        // restore. The cast requires the current value to be a PermissibleBase.
        originalPermissibles.put(player.getUniqueId(), (PermissibleBase) HUMAN_ENTITY_PERMISSIBLE_FIELD.get(player));
        HUMAN_ENTITY_PERMISSIBLE_FIELD.set(player, permissible);
    }

    public static void resetPlayer(Player player) throws IllegalAccessException {
        // Players that were never injected are skipped. This includes every player when the perm
        // field is null, so the null field is never touched here.
        if(!originalPermissibles.containsKey(player.getUniqueId())) return;

        // remove both yields the stored original and drops the entry, so a second reset for the
        // same player does nothing.
        HUMAN_ENTITY_PERMISSIBLE_FIELD.set(player, originalPermissibles.remove(player.getUniqueId()));
    }
}
