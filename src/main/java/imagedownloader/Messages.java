package imagedownloader;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.commons.io.IOUtils;

public final class Messages {

	private static Properties properties;
	
	/**
	 * Valid only after load(). Unknown keys return null.
	 */
	public static String get(String key) {
		return properties.getProperty(key);
	}
	
	/**
	 * English loads first, then the chosen language overrides it, so keys missing from that file
	 * keep their English text. A language with no file of its own keeps English.
	 */
	public static void load(String language) {
		ClassLoader classLoader = Messages.class.getClassLoader();
		String filename = "messages_" + language + ".xml";
		InputStream defaultIn = classLoader.getResourceAsStream("messages_en.xml");
		InputStream specifiedIn = classLoader.getResourceAsStream(filename);
		properties = new Properties();
		try {
			properties.loadFromXML(defaultIn);
			if (specifiedIn != null) {
				properties.loadFromXML(specifiedIn);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			IOUtils.closeQuietly(defaultIn);
			IOUtils.closeQuietly(specifiedIn);
		}
	}
	
}
