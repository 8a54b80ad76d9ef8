/*
 * Turns the exported report string into Report objects, one per entry of the StringUtils list.
 * Null or empty input gives an empty list, and entries with fewer than six fields are skipped.
 */
package club.jaltavio.core.data.other.systems;

import club.jaltavio.core.utilities.general.StringUtils;
import club.jaltavio.core.values.Report;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads reports in the exported (old) form: a StringUtils list of entries
 * "date;reporter;reason;reporterServer;reportedServer;addedAt".
 */
public class ReportSerilization {

    public static List<Report> deserilizeReports(String data) {
        List<Report> reports = new ArrayList<>();
        if (data == null || data.isEmpty()) return reports;
        for (String entry : StringUtils.getListFromString(data)) {
            // The limit of -1 keeps empty fields, so "d;r;;s1;s2;5" still has six parts, with an
            // empty reason.
            String[] parts = entry.split(";", -1);
            if (parts.length < 6) continue;
            // A non-numeric addedAt throws NumberFormatException and ends the whole read.
            reports.add(new Report(parts[0], parts[1], parts[2], parts[3], parts[4], Long.parseLong(parts[5])));
        }
        return reports;
    }
}
