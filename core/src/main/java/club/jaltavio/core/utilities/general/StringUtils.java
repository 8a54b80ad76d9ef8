package club.jaltavio.core.utilities.general;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

public class StringUtils {

    /** The arguments from index start on, joined by spaces. */
    public static String buildMessage(String[] args, int start) {
        return start >= args.length ? "" : String.join(" ", Arrays.copyOfRange(args, start, args.length));
    }

    /** The entries joined by ", ", as getListFromString reads them back. */
    public static String getStringFromList(List<String> list) {
        return String.join(", ", list);
    }

    public static List<String> getListFromString(String text) {
        return text == null || text.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(text.split(", ")));
    }

    /** Whether one of the flags stands as a word of its own, as "-s" in "spam -s" but not in "anti-spam". */
    public static boolean hasFlag(String text, String... flags) {
        return !removeFlags(text, flags).equals(text);
    }

    /** The text without the flags that stand as words of their own (see hasFlag). */
    public static String removeFlags(String text, String... flags) {
        for (String flag : flags) text = text.replaceAll("(?<!\\S)" + Pattern.quote(flag) + "(?!\\S)", "");
        return text;
    }

    public static String convertFirstUpperCase(String text) {
        return text.isEmpty() ? text : Character.toUpperCase(text.charAt(0)) + text.substring(1);
    }
}
