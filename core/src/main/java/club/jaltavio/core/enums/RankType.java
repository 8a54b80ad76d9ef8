/*
 * Four rank categories; toMessage lowercases each constant's name, passes it through
 * StringUtils.convertFirstUpperCase, and joins the results with StringUtils.getStringFromList in
 * declaration order.
 */
package club.jaltavio.core.enums;

import club.jaltavio.core.utilities.general.StringUtils;

import java.util.stream.Collectors;
import java.util.stream.Stream;

public enum RankType {

    DEFAULT, DONATOR, STAFF, HIDDEN;

    public static String toMessage() {
        return StringUtils.getStringFromList(Stream.of(RankType.values())
            .map(Enum::toString)
            .map(String::toLowerCase)
            .map(StringUtils::convertFirstUpperCase)
            .collect(Collectors.toList())
        );
    }
}
