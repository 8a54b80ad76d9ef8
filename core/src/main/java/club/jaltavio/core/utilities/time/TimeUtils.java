package club.jaltavio.core.utilities.time;

import club.jaltavio.core.utilities.general.DateUtils;

public class TimeUtils {

    /** A duration such as "1s" or "2m30s" in milliseconds (see DateUtils.parseTime). */
    public static long parse(String text) {
        return DateUtils.parseTime(text);
    }
}
