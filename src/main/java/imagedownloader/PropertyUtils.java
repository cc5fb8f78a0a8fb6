/*
 * Reads and writes Properties as XML files on disk, by path. Failures are printed rather than
 * thrown. load then returns the table it built, which is empty if the file could not be opened.
 */
package imagedownloader;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import org.apache.commons.io.IOUtils;

public final class PropertyUtils {

	public static Properties load(String filename) {
		InputStream in = null;
		Properties properties = new Properties();
		try {
			in = new FileInputStream(filename);
			properties.loadFromXML(in);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			IOUtils.closeQuietly(in);
		}
		return properties;
	}
	
	public static void save(Properties properties, String filename) {
		OutputStream out = null;
		try {
			// FileOutputStream truncates an existing file before anything is written.
			out = new FileOutputStream(filename);
			properties.storeToXML(out, ""); //$NON-NLS-1$
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			IOUtils.closeQuietly(out);
		}
	}

}
