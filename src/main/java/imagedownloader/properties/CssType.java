package imagedownloader.properties;

import org.apache.commons.lang.StringUtils;

/**
 * Defines the type of CSS files allowed to parse
 * 
 */
public enum CssType {
    INLINE, INTERNAL, EXTERNAL;

    /**
     * Checks if the specified value string is a valid member of this class
     * 
     * @param value the string to be checked
     * @return true if the specified string is a valid member of this class, otherwise false
     */
    public static boolean isValid( String value ) {
        if ( StringUtils.isNotBlank( value ) ) {
            for ( CssType filter : CssType.values() ) {
                // Only exact, case-sensitive constant names match; null, blank or lower-case input
                // such as "inline" returns false.
                if ( value.equals( filter.name() ) ) {
                    return true;
                }
            }
        }
        return false;
    }
}
