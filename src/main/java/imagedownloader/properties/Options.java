package imagedownloader.properties;

import imagedownloader.Observable;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.Properties;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;

/**
 * This class represents the options which are adjustable by the user and commonly accessed through the application
 * 
 * @see Observable
 */
public class Options extends Observable {

    /**
     * Inclusive upper bound enforced by isValidMaxDownloads; the lower bound is 1.
     */
    public static final int MAX_PARALLEL_DOWNLOADS = 10;

    /**
     * Inclusive upper bound enforced by isValidTimeoutPerConnection; zero is also accepted.
     */
    public static final int MAX_TIMEOUT_PER_CONNECTION = 300000;

    /**
     * The constant names are the keys in the options file, so renaming one makes previously saved
     * values unreadable and they fall back to defaults.
     */
    public static enum PropertiesKey {
        MAX_DOWNLOADS, TIMEOUT_PER_CONNECTION, CONNECTION_TYPE, PROXY_HOST, PROXY_PORT
    }

    /**
     * The connection type for the proxy
     */
    private Proxy.Type connectionType;

    /**
     * The host of the proxy
     */
    private String proxyHost;

    /**
     * The port of the proxy
     */
    private String proxyPort;

    private int maxDownloads;

    private int timeoutPerConnection;

    /**
     * Returns the configured proxy depending on the set connection type and the host and port of the proxy.
     * 
     * @return the proxy which is set by the configured properties
     */
    public Proxy getProxy() {
        Proxy.Type connectionType = getConnectionType();

        Proxy proxy = null;
        // The connection type must be set before this call; a null type throws here.
        if ( connectionType.equals( Proxy.Type.DIRECT ) ) {
            proxy = Proxy.NO_PROXY;
        } else {
            String proxyHost = getProxyHost();
            // Throws NumberFormatException for an empty or non-numeric port, such as the default
            // "", so check isValidProxy first.
            int proxyPort = Integer.parseInt( getProxyPort() );

            proxy = new Proxy( connectionType, new InetSocketAddress( proxyHost, proxyPort ) );
        }
        return proxy;
    }

    public boolean isValidProxy() {
        // A direct connection ignores host and port, so the empty defaults still count as valid.
        if ( getConnectionType().equals( Proxy.Type.DIRECT ) ) {
            return true;
        }
        return isValidProxyHost() && isValidProxyPort();
    }

    public boolean isValidProxyHost() {
        return isValidProxyHost( getProxyHost() );
    }

    public boolean isValidProxyPort() {
        return isValidProxyPort( getProxyPort() );
    }

    public int getMaxDownloads() {
        return maxDownloads;
    }

    public void setMaxDownloads( int maxDownloads ) {
        // Every setter notifies observers, even when the value is unchanged.
        this.maxDownloads = maxDownloads;
        super.notifyObservers();
    }

    public int getTimeoutPerConnection() {
        return timeoutPerConnection;
    }

    public void setTimeoutPerConnection( int timeoutPerConnection ) {
        this.timeoutPerConnection = timeoutPerConnection;
        super.notifyObservers();
    }

    /**
     * @see #connectionType
     */
    public Proxy.Type getConnectionType() {
        return connectionType;
    }

    /**
     * @see #connectionType
     */
    public void setConnectionType( Proxy.Type connectionType ) {
        this.connectionType = connectionType;
        super.notifyObservers();
    }

    /**
     * @see #proxyHost
     */
    public String getProxyHost() {
        return proxyHost;
    }

    /**
     * @see #proxyHost
     */
    public void setProxyHost( String proxyHost ) {
        this.proxyHost = proxyHost;
        super.notifyObservers();
    }

    /**
     * @see #proxyPort
     */
    public String getProxyPort() {
        return proxyPort;
    }

    /**
     * @see #proxyPort
     */
    public void setProxyPort( String proxyPort ) {
        this.proxyPort = proxyPort;
        super.notifyObservers();
    }

    // Validations
    public static boolean isValidMaxDownloads( String value ) {
        try {
            final int iValue = Integer.parseInt( value );
            // "3" is valid; "0", "11", null and "abc" return false, the last two through the
            // caught exception.
            return 1 <= iValue && iValue <= MAX_PARALLEL_DOWNLOADS;
        } catch ( NumberFormatException e ) {
            return false;
        }
    }

    public static boolean isValidTimeoutPerConnection( String value ) {
        try {
            final int iValue = Integer.parseInt( value );
            // Zero is accepted; "300001" and negative values are rejected.
            return 0 <= iValue && iValue <= MAX_TIMEOUT_PER_CONNECTION;
        } catch ( NumberFormatException e ) {
            return false;
        }
    }

    public static boolean isValidConnectionType( String value ) {
        if ( StringUtils.isNotBlank( value ) ) {
            for ( Proxy.Type type : Proxy.Type.values() ) {
                if ( value.equals( type.name() ) ) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isValidProxyHost( String value ) {
        // Only letters, digits, dots and hyphens are allowed, so host names and IPv4 addresses
        // pass but IPv6 addresses are rejected.
        return StringUtils.isNotBlank( value ) && value.matches( "^[0-9a-zA-Z\\.-]+$" );
    }

    public static boolean isValidProxyPort( String value ) {
        // The digit pattern, five digits at most after any leading zeros, is checked before
        // parsing; "0" and "65535" pass and "65536" and "99999999999" fail.
        return StringUtils.isNotBlank( value ) && value.matches( "^0*[0-9]{1,5}$" ) && Integer.parseInt( value ) <= 65535;
    }

    /**
     * Loads the options from the options file
     */
    public void load() {
        OptionsLoader.load( this, new File( "conf/options.xml" ) );
    }

    /**
     * Saves the options into the options file
     */
    public void save() {
        final Properties properties = new Properties();

        // All values must be non-null, because Properties rejects null values and a null
        // connection type throws on name().
        properties.setProperty( PropertiesKey.CONNECTION_TYPE.name(), getConnectionType().name() );
        properties.setProperty( PropertiesKey.PROXY_HOST.name(), getProxyHost() );
        properties.setProperty( PropertiesKey.PROXY_PORT.name(), getProxyPort() );
        properties.setProperty( PropertiesKey.MAX_DOWNLOADS.name(), String.valueOf( getMaxDownloads() ) );
        properties.setProperty( PropertiesKey.TIMEOUT_PER_CONNECTION.name(), String.valueOf( getTimeoutPerConnection() ) );
        BufferedWriter writer = null;
        try {
            // Despite the .xml name, this file is written in plain Properties text format, which
            // matches what OptionsLoader reads. The relative path resolves against the working
            // directory and must stay the same as the one in load.
            writer = new BufferedWriter( new FileWriter( "conf/options.xml" ) );
            properties.store( writer, "Settings" );
        } catch ( IOException e ) {
            // A failed write is only printed; the caller is not told that nothing was saved.
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly( writer );
        }
    }

    /**
     * Copies this options into the specified options
     * 
     * @param anotherOptions The options to copy to
     */
    public void copy( Options anotherOptions ) {
        // Each setter notifies the target's observers, so one copy fires five notifications, one
        // per field.
        anotherOptions.setConnectionType( getConnectionType() );
        anotherOptions.setProxyHost( getProxyHost() );
        anotherOptions.setProxyPort( getProxyPort() );
        anotherOptions.setMaxDownloads( getMaxDownloads() );
        anotherOptions.setTimeoutPerConnection( getTimeoutPerConnection() );
    }

    /**
     * Checks that all properties of this object are valid
     * 
     * @return true if all its properties are valid
     */
    public boolean isValid() {
        // Only the proxy settings are checked here; the limits are not.
        return isValidProxy();
    }

    /**
     * Returns the default options which can be used
     * 
     * @return default options
     */
    public static Options getDefaultOptions() {
        Options defaults = new Options();
        defaults.setConnectionType( Proxy.Type.DIRECT );
        defaults.setMaxDownloads( 3 );
        defaults.setProxyHost( "" );
        defaults.setProxyPort( "" );
        defaults.setTimeoutPerConnection( 60000 );
        return defaults;
    }
}
