/*
 * Fills an Options instance from a Java properties file, falling back to the values of
 * Options.getDefaultOptions where a key is missing or invalid. load reads the file, then applies
 * the download limits and then the proxy settings; each setter call notifies the options'
 * observers. If reading fails, the stack trace is printed and any keys not read count as absent,
 * so their defaults apply.
 */
package imagedownloader.properties;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.Proxy;
import java.util.Properties;

import org.apache.commons.io.IOUtils;

/**
 * Responsible for loading and populating the properties of {@link Options} with values stored in a file
 * 
 */
public final class OptionsLoader {

    public static void load( Options options, File file ) {
        Properties properties = new Properties();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader( new FileReader( file ) );
            properties.load( reader );
        } catch ( IOException e ) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly( reader );
        }

        Options defaults = Options.getDefaultOptions();

        loadLimits( options, properties, defaults );
        loadProxy( options, properties, defaults );
    }

    private static void loadProxy( Options options, Properties properties, Options defaultOptions ) {
        final String connectionTypeValue = properties.getProperty( Options.PropertiesKey.CONNECTION_TYPE.name() );
        // The name is checked first because Proxy.Type.valueOf throws on a null or unknown name;
        // for example "SOCKS" is used as is, while "socks" falls back to the default DIRECT.
        if ( Options.isValidConnectionType( connectionTypeValue ) ) {
            options.setConnectionType( Proxy.Type.valueOf( connectionTypeValue ) );
        } else {
            options.setConnectionType( defaultOptions.getConnectionType() );
        }
        // Host and port are stored without validation, and missing ones become empty strings;
        // Options.isValidProxy checks them later.
        options.setProxyHost( properties.getProperty( Options.PropertiesKey.PROXY_HOST.name(), "" ) );
        options.setProxyPort( properties.getProperty( Options.PropertiesKey.PROXY_PORT.name(), "" ) );
    }

    private static void loadLimits( Options options, Properties properties, Options defaultOptions ) {
        loadMaxDownload( options, properties, defaultOptions );
        loadTimeoutPerConnections( options, properties, defaultOptions );
    }

    private static void loadTimeoutPerConnections( Options options, Properties properties, Options defaultOptions ) {
        final String timeoutPerConnectionValue = properties.getProperty( Options.PropertiesKey.TIMEOUT_PER_CONNECTION.name() );
        // A value that is not a number or lies outside 0 to 300000, such as "-5", takes the
        // default of 60000.
        if ( Options.isValidTimeoutPerConnection( timeoutPerConnectionValue ) ) {
            options.setTimeoutPerConnection( Integer.parseInt( timeoutPerConnectionValue ) );
        } else {
            options.setTimeoutPerConnection( defaultOptions.getTimeoutPerConnection() );
        }
    }

    private static void loadMaxDownload( Options options, Properties properties, Options defaultOptions ) {
        final String maxDownloadsValue = properties.getProperty( Options.PropertiesKey.MAX_DOWNLOADS.name() );
        // For example, "12" is more than MAX_PARALLEL_DOWNLOADS of 10, so the default of 3 is
        // used.
        if ( Options.isValidMaxDownloads( maxDownloadsValue ) ) {
            options.setMaxDownloads( Integer.parseInt( maxDownloadsValue ) );
        } else {
            options.setMaxDownloads( defaultOptions.getMaxDownloads() );
        }
    }
}
