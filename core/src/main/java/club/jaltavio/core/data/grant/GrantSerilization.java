package club.jaltavio.core.data.grant;

import club.jaltavio.core.api.rank.grant.Grant;
import club.jaltavio.core.utilities.general.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads grants in the exported (old) form: a StringUtils list of entries
 * "rank;reason;addedBy;addedAt;duration;server;removedBy;removedAt", where a duration of -1 is
 * permanent and an empty removedBy means the grant was not removed.
 */
public class GrantSerilization {

    public static List<Grant> deserilizeGrants(String data) {
        List<Grant> grants = new ArrayList<>();
        if (data == null || data.isEmpty()) return grants;
        for (String entry : StringUtils.getListFromString(data)) {
            String[] parts = entry.split(";", -1);
            if (parts.length < 8) continue;
            Grant grant = new Grant();
            grant.setRankName(parts[0]);
            grant.setReason(parts[1]);
            grant.setAddedBy(parts[2]);
            grant.setAddedAt(Long.parseLong(parts[3]));
            grant.setPermanent(Long.parseLong(parts[4]) == -1L);
            grant.setDuration(Math.max(0L, Long.parseLong(parts[4])));
            grant.setServer(parts[5]);
            grant.setActive(parts[6].isEmpty());
            if (!parts[6].isEmpty()) {
                grant.setRemovedBy(parts[6]);
                grant.setRemovedAt(Long.parseLong(parts[7]));
            }
            grants.add(grant);
        }
        return grants;
    }
}
