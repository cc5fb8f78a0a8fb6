/*
 * A Metal text field UI whose background painting goes straight to the Metal implementation.
 */
package imagedownloader.components;

import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalTextFieldUI;

public class IDLTextFieldUI extends MetalTextFieldUI {
	/**
	 * A static factory that returns a new instance for each component.
	 */
	public static ComponentUI createUI(JComponent c) {
		return new IDLTextFieldUI();
	}

	@Override
	protected void paintBackground(Graphics g) {
		super.paintBackground(g);
	}
}
