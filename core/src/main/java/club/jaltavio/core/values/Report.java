package club.jaltavio.core.values;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * A report made against a player, kept in the reported player's data (Gson, GsonType.REPORT).
 * The fields are those of ReportSavePacket.
 */
@Getter @Setter @AllArgsConstructor @NoArgsConstructor
public class Report {

    private String date;
    private String reporter;
    private String reason;
    private String reporterServer;
    private String reportedServer;
    private long addedAt;
}
