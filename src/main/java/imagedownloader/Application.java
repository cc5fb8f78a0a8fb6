/*
 * Keeps application-wide settings from the application.xml classpath resource in one static
 * Properties table. load must run before get or set, because both use that table. A failed read
 * prints its stack trace, and load still returns normally.
 */
package imagedownloader;

import java.io.InputStream;
import java.util.Properties;

import org.apache.commons.io.IOUtils;

public final class Application {

	private static Properties properties;
	
	public static void set(String key, String value) {
		properties.setProperty(key, value);
	}
	
	public static String get(String key) {
		return properties.getProperty(key);
	}
	
	public static void load() {
		ClassLoader classLoader = Application.class.getClassLoader();
		InputStream in = classLoader.getResourceAsStream("application.xml");
		properties = new Properties();
		try {
			properties.loadFromXML(in);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			IOUtils.closeQuietly(in);
		}
	}
	
}
