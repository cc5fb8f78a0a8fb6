/*
 * Size-filter modes. isValid matches names exactly and case-sensitively and rejects null or blank,
 * so a caller can then use valueOf without an exception.
 */
package imagedownloader.properties;

import org.apache.commons.lang.StringUtils;

public enum SizeFilter {

    ANY, MORE_THAN_OR_EQUAL_TO, LESS_THAN_OR_EQUAL_TO;

    public static boolean isValid(String value) {
        if (StringUtils.isNotBlank(value)) {
            for (SizeFilter filter : values()) {
                if (value.equals(filter.name()))
                    return true;
            }
        }

        return false;
    }
}
