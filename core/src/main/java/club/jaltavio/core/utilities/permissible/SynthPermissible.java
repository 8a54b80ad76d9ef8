package club.jaltavio.core.utilities.permissible;

import club.jaltavio.core.Synth;
import club.jaltavio.core.api.player.PlayerData;

import java.util.Set;
import java.util.stream.Collectors;

import org.bukkit.entity.Player;
import org.bukkit.permissions.Permission;
import org.bukkit.permissions.PermissibleBase;

/**
 * Answers from the player's data: the nodes of their ranks (with inheritance) and their own
 * permissions, where "-node" denies, "a.b.*" and "*" grant everything below them, and the most
 * specific node decides. What the data does not mention is left to the usual attachments and op.
 */
public class SynthPermissible extends PermissibleBase {

    private final Synth plugin;
    private final Player player;

    public SynthPermissible(Synth plugin, Player player) {
        super(player);
        this.plugin = plugin;
        this.player = player;
    }

    @Override
    public boolean hasPermission(String permission) {
        Boolean value = fromData(permission);
        return value != null ? value : super.hasPermission(permission);
    }

    @Override
    public boolean hasPermission(Permission permission) {
        Boolean value = fromData(permission.getName());
        return value != null ? value : super.hasPermission(permission);
    }

    /** The data's answer, or null when it has no node for the permission. */
    private Boolean fromData(String permission) {
        PlayerData playerData = plugin.getPlayerManagement().getPlayerData(player.getUniqueId());
        if (playerData == null) return null;
        Set<String> nodes = playerData.getAllPermissionSafely().stream().map(String::toLowerCase).collect(Collectors.toSet());
        // "a.b.c", then "a.b.*", "a.*" and "*".
        String node = permission.toLowerCase();
        while (true) {
            if (nodes.contains("-" + node)) return false;
            if (nodes.contains(node)) return true;
            if (node.equals("*")) return null;
            int dot = node.endsWith(".*") ? node.lastIndexOf('.', node.length() - 3) : node.lastIndexOf('.');
            node = dot < 0 ? "*" : node.substring(0, dot) + ".*";
        }
    }
}
