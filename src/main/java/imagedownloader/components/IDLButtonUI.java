/*
 * Metal button UI that createUI builds once per button, keeping a reference to its component;
 * pressed-state painting is passed straight to MetalButtonUI.
 */
package imagedownloader.components;

import java.awt.Graphics;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalButtonUI;

public class IDLButtonUI extends MetalButtonUI {

    protected JComponent c;

    public IDLButtonUI(JComponent c) {
        this.c = c;
    }

    public static ComponentUI createUI(JComponent c) {
        return new IDLButtonUI(c);
    }

    @Override
    protected void paintButtonPressed(Graphics g, AbstractButton b) {
        super.paintButtonPressed(g, b);
    }
}
