package club.jaltavio.core.utilities.cooldown;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import lombok.Getter;

import org.bukkit.entity.Player;

/**
 * A named cooldown of a fixed length (milliseconds), kept per player.
 */
@Getter
public class Cooldown {

    private final String name;
    private final long duration;
    private final Map<UUID, Long> expires = new HashMap<>();

    public Cooldown(String name, long duration) {
        this.name = name;
        this.duration = duration;
    }

    public void setCooldown(Player player) {
        expires.put(player.getUniqueId(), System.currentTimeMillis() + duration);
    }

    /** Milliseconds left for the player, 0 when not on cooldown. */
    public long getDuration(Player player) {
        return Math.max(0L, expires.getOrDefault(player.getUniqueId(), 0L) - System.currentTimeMillis());
    }

    public boolean isOnCooldown(Player player) {
        return getDuration(player) > 0L;
    }
}
