/*
 * Plays the platform's standard alert beep through the default AWT toolkit.
 */
package imagedownloader;

import java.awt.Toolkit;

public class Sounds {

	public static void beep() {
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		toolkit.beep();
	}
	
}
