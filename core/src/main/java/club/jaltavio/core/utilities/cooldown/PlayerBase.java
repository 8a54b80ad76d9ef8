/*
 * Event type that holds the Player it concerns, and nothing more; the annotation names the
 * constructor parameter "player".
 */
package club.jaltavio.core.utilities.cooldown;

import java.beans.ConstructorProperties;

import org.bukkit.entity.Player;

public class PlayerBase extends CustomEvent {

    private final Player player;

    @ConstructorProperties("player")
    public PlayerBase(Player player) {
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }
}
