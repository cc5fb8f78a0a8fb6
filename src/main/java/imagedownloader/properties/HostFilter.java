package imagedownloader.properties;

import org.apache.commons.lang.StringUtils;

/**
 * Defines the host filters allowed to apply to links
 * 
 */
public enum HostFilter {
    SAME_ADDRESS, SAME_NAME, ANY;

    /**
     * Checks if the specified value string is a valid member of this class
     * 
     * @param value the string to be checked
     * @return true if the specified string is a valid member of this class, otherwise false
     */
    public static boolean isValid( String value ) {
        if ( StringUtils.isNotBlank( value ) ) {
            for ( HostFilter filter : HostFilter.values() ) {
                // Names must match exactly, including case, so "any" is rejected; null and blank
                // values return false before the loop.
                if ( value.equals( filter.name() ) ) {
                    return true;
                }
            }
        }
        return false;
    }
}
