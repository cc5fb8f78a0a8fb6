/*
 * Metal combo box UI; createUI returns a fresh instance for each component, and painting is left
 * entirely to MetalComboBoxUI.
 */
package imagedownloader.components;

import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalComboBoxUI;

public class IDLComboBoxUI extends MetalComboBoxUI {

    public static ComponentUI createUI(JComponent c) {
        return new IDLComboBoxUI();
    }

    @Override
    public void paint(Graphics g, JComponent c) {
        super.paint(g, c);
    }
}
