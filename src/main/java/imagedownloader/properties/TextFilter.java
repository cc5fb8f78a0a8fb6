/*
 * Text-match actions in positive and negative pairs. SettingsIO sorts them into include or exclude
 * lists when converting V04 URL filters. isValid matches names exactly, rejecting null or blank.
 */
package imagedownloader.properties;

import org.apache.commons.lang.StringUtils;

public enum TextFilter {


    IS, IS_NOT, STARTS_WITH, DOES_NOT_START_WITH, CONTAINS, DOES_NOT_CONTAIN, ENDS_WITH, DOES_NOT_END_WITH;

    public static boolean isValid(String value) {
        if (StringUtils.isNotBlank(value)) {
            for (TextFilter filterAction : values()) {
                if (value.equals(filterAction.name()))
                    return true;
            }
        }

        return false;
    }


}
