package club.jaltavio.core.nametags;

import lombok.AllArgsConstructor;
import lombok.Getter;

import org.bukkit.entity.Player;

/**
 * One player's nametag as one viewer sees it: the scoreboard team name and its prefix/suffix.
 */
@Getter
@AllArgsConstructor
public class BufferedNametag {

    private final String groupName;
    private final String prefix;
    private final String suffix;
    private final boolean friendlyInvisible;
    private final Player player;
}
