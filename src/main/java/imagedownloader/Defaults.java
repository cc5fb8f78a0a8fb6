package imagedownloader;

import java.util.Properties;

/**
 * The user defaults, such as the language, the theme and the last folders, kept in
 * conf/defaults.xml beside conf/options.xml. load() must run before get or set.
 */
public final class Defaults {

	private static final String FILENAME = "conf/defaults.xml";

	private static Properties properties;

	public static String get(String key) {
		return properties.getProperty(key);
	}

	public static void set(String key, String value) {
		properties.setProperty(key, value);
	}

	public static void load() {
		properties = PropertyUtils.load(FILENAME);
	}

	public static void save() {
		PropertyUtils.save(properties, FILENAME);
	}

}
