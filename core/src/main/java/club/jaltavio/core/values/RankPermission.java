/*
 * Holds one permission node and the servers it applies to. Global overrides the list; otherwise
 * names match ignoring case, against this server (isAvailable) or a given name (hasServer).
 */
package club.jaltavio.core.values;

import club.jaltavio.core.Synth;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;

@AllArgsConstructor
@Getter
@Setter
public class RankPermission {
    private String permission;
    private List<String> servers;
    private boolean global;

    public boolean isAvailable() {
        if (global) return true;

        for (String name : servers) {
            if (Synth.instance.getEssentialsManagement().getServerName().equalsIgnoreCase(name)) return true;
        }

        return false;
    }

    public boolean hasServer(String serverName) {
        if (global) return true;

        // True when any entry matches, e.g. servers [Hub] with "hub" gives true.
        return servers.stream()
                .filter(server -> server.equalsIgnoreCase(serverName))
                .findFirst()
                .orElse(null) != null;
    }
}
