package imagedownloader.properties;

import org.apache.commons.lang.StringUtils;

/**
 * Defines the actions allowed to do after execution has been completed
 * 
 */
public enum AfterCompletion {
    DO_NOTHING, CLOSE, SLEEP, CLOSE_AND_SLEEP, SHUTDOWN;

    /**
     * Checks if the specified value string is a valid member of this class
     * 
     * @param value the string to be checked
     * @return true if the specified string is a valid member of this class, otherwise false
     */
    public static boolean isValid( String value ) {
        if ( StringUtils.isNotBlank( value ) ) {
            for ( AfterCompletion option : AfterCompletion.values() ) {
                // Matching is exact and case-sensitive, so "close" or " CLOSE" is rejected; the
                // blank check keeps a null value away from equals.
                if ( value.equals( option.name() ) ) {
                    return true;
                }
            }
        }
        return false;
    }
}
