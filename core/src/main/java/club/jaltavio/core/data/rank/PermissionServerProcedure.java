/*
 * Pairs a RankData with a RankPermission in one mutable holder; Lombok generates its accessors and
 * its all-fields constructor.
 */
package club.jaltavio.core.data.rank;

import club.jaltavio.core.api.rank.RankData;
import club.jaltavio.core.values.RankPermission;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;

@Getter @Setter @AllArgsConstructor
public class PermissionServerProcedure {

    private RankData rankData;
    private RankPermission permission;
}
