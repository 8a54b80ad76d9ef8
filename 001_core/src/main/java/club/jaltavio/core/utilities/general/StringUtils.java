package club.jaltavio.core.utilities.general;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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

    public static String convertFirstUpperCase(String text) {
        return text.isEmpty() ? text : Character.toUpperCase(text.charAt(0)) + text.substring(1);
    }
}
