package imagedownloader;

import imagedownloader.components.ComponentUtils;

import java.awt.Dimension;

import javax.swing.JButton;

/**
 * The button used throughout the application.
 */
public class Button extends JButton {

	public Button(String text) {
		super(text);
	}

	/**
	 * Pins the minimum, maximum, preferred and current size to the given size.
	 */
	public void fixSize(Dimension size) {
		ComponentUtils.fixSize(this, size.width, size.height);
	}

}
