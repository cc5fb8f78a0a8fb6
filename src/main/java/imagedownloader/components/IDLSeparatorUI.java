/*
 * Metal separator UI whose thickness comes from the "Separator.thickness" UIManager value, which
 * IDLDarkTheme sets to 1.
 */
package imagedownloader.components;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.JSeparator;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalSeparatorUI;

public class IDLSeparatorUI extends MetalSeparatorUI {

    public static ComponentUI createUI(JComponent c) {
        return new IDLSeparatorUI();
    }

    @Override
    public void paint(Graphics g, JComponent c) {
        // 描画前に太さを "Separator.thickness" の値に合わせる。
        int thickness = getThickness();

        if (isHorizontal(c)) {
            // setSize changes the separator component's own bounds, not just what is drawn; only
            // the cross dimension changes, for example to 1 pixel under IDLDarkTheme.
            c.setSize(c.getSize().width, thickness);
        } else {
            c.setSize(thickness, c.getSize().height);
        }

        super.paint(g, c);
    }

    @Override
    public Dimension getMaximumSize(JComponent c) {
        int thickness = getThickness();

        Dimension size = null;

        if (isHorizontal(c)) {
            // Length is unbounded along the separator's orientation so layouts may stretch it,
            // while the cross size stays fixed at the thickness.
            size = new Dimension(Integer.MAX_VALUE, thickness);
        } else {
            size = new Dimension(thickness, Integer.MAX_VALUE);
        }

        return size;
    }

    private boolean isHorizontal(JComponent c) {
        return (( JSeparator ) c).getOrientation() == JSeparator.HORIZONTAL;
    }

    private int getThickness() {
        // UIManager.getInt yields 0 when the key is missing or not an Integer, which would
        // collapse the separator to zero thickness.
        int thickness = UIManager.getInt("Separator.thickness");
        return thickness;
    }
}
