/*
 * Contract a nametag engine queries per player for tag entries and below-name health display.
 */
package club.jaltavio.core.nametags;

import java.util.List;

import org.bukkit.entity.Player;

public interface NametagAdapter {

    List<BufferedNametag> getPlate(Player toRefresh);
    boolean showHealthBelowName(Player toRefresh);

}
