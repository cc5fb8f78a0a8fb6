package imagedownloader.properties;

import org.apache.commons.lang.StringUtils;

/**
 * Defines the actions allowed to do when a file with same download URL exists
 * 
 */
public enum SameDownloadURLAction {

    OVERWRITE, OVERWRITE_IF_UPDATED, SKIP;

    /**
     * Checks if the specified value string is a valid member of this class
     * 
     * @param value the string to be checked
     * @return true if the specified string is a valid member of this class, otherwise false
     */
    public static boolean isValid( String value ) {
        if ( StringUtils.isNotBlank( value ) ) {
            for ( SameDownloadURLAction action : SameDownloadURLAction.values() ) {
                // The comparison is exact and case-sensitive, so "skip" or " SKIP" is rejected; a
                // blank or null value returns false without reaching equals.
                if ( value.equals( action.name() ) ) {
                    return true;
                }
            }
        }
        return false;
    }
}
