/*
 * Basic password field UI; createUI returns a fresh instance for each component, and background
 * painting is left to BasicPasswordFieldUI.
 */
package imagedownloader.components;

import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicPasswordFieldUI;

public class IDLPasswordFieldUI extends BasicPasswordFieldUI {

    public static ComponentUI createUI(JComponent c) {
        return new IDLPasswordFieldUI();
    }

    @Override
    protected void paintBackground(Graphics g) {
        super.paintBackground(g);
    }
}
