package club.jaltavio.core.utilities.general;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Durations typed as "7d", "1h30m", "2w", "1mo", "10s" (units y, mo, w, d, h, m, s; longer words
 * such as "days" also match).
 */
public class DateUtils {

    private static final Pattern WHOLE = Pattern.compile("(\\d+(mo|[ywdhms])[a-z]*)+", Pattern.CASE_INSENSITIVE);
    private static final Pattern PART = Pattern.compile("(\\d+)(mo|[ywdhms])[a-z]*", Pattern.CASE_INSENSITIVE);
    private static final long SECOND = 1000L, MINUTE = 60 * SECOND, HOUR = 60 * MINUTE, DAY = 24 * HOUR;

    /** The duration in milliseconds, or -5 when the text is not a duration. */
    public static long parseTime(String text) {
        if (text == null || !WHOLE.matcher(text).matches()) return -5L;
        long total = 0L;
        Matcher matcher = PART.matcher(text);
        while (matcher.find()) {
            long amount = Long.parseLong(matcher.group(1));
            switch (matcher.group(2).toLowerCase()) {
                case "y": total += amount * 365 * DAY; break;
                case "mo": total += amount * 30 * DAY; break;
                case "w": total += amount * 7 * DAY; break;
                case "d": total += amount * DAY; break;
                case "h": total += amount * HOUR; break;
                case "m": total += amount * MINUTE; break;
                default: total += amount * SECOND;
            }
        }
        return total;
    }

    /**
     * The time the duration ends, counted from now: forward when future, else backward. -5 when
     * the text is not a duration.
     */
    public static long parseDateDiff(String text, boolean future) {
        long duration = parseTime(text);
        if (duration == -5L) return -5L;
        return future ? System.currentTimeMillis() + duration : System.currentTimeMillis() - duration;
    }

    /** "1d 2h 3m 4s", leaving out zero units; "0s" under a second. */
    public static String formatTimeMillis(long millis) {
        long days = TimeUnit.MILLISECONDS.toDays(millis), hours = TimeUnit.MILLISECONDS.toHours(millis) % 24,
                minutes = TimeUnit.MILLISECONDS.toMinutes(millis) % 60, seconds = TimeUnit.MILLISECONDS.toSeconds(millis) % 60;
        String text = (days > 0 ? days + "d " : "") + (hours > 0 ? hours + "h " : "") + (minutes > 0 ? minutes + "m " : "") + (seconds > 0 ? seconds + "s" : "");
        return text.isEmpty() ? "0s" : text.trim();
    }

    public static String getDate(long millis) {
        return new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date(millis));
    }
}
