/*
 * Keeps a public RankData list that init fills by appending whatever ranks the rank management
 * returns at that call.
 */
package club.jaltavio.core.disguise.rank;

import club.jaltavio.core.Synth;
import club.jaltavio.core.api.rank.RankData;

import java.util.ArrayList;
import java.util.List;

public class RankManager {
    public final List<RankData> ranks = new ArrayList<>();

    public void init()
    {
        ranks.addAll(Synth.instance.getRankManagement().getRanks());
    }
}
