/*
 * Metal file chooser UI that resizes the dialog's approve and cancel buttons once the standard
 * components are installed. It also gives each text component in the bottom panel a popup menu and
 * a fixed 22-pixel height.
 */
package imagedownloader.components;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalFileChooserUI;
import javax.swing.text.JTextComponent;

/**
 * アプリケーション独自の{@link MetalFileChooserUI}式ファイル選択ダイアログを表す。
 *
 */
public class IDLFileChooserUI extends MetalFileChooserUI {

    /**
     * オブジェクトを生成し、返す。
     *
     * @param c
     *      {@link JComponent}
     *
     * @return
     *      {@link ComponentUI}
     */
    public static ComponentUI createUI(JComponent c) {
        // The cast assumes this delegate is only registered for file choosers, as the
        // "FileChooserUI" key in IDLDarkTheme does.
        return new IDLFileChooserUI((JFileChooser) c);
    }

    /**
     * オブジェクトを生成する。
     *
     * @param filechooser
     *      {@link JFileChooser}
     */
    public IDLFileChooserUI(JFileChooser filechooser) {
        super(filechooser);
    }

    @Override
    public void installComponents(JFileChooser fc) {
        // super must run first, because it creates the button and bottom panels walked below.
        super.installComponents(fc);

        // Approve/Cancel Button
        for (Component component : super.getButtonPanel().getComponents()) {
            if (component instanceof JButton) {
                JButton button = (JButton) component;
                // Only JButton children sitting directly in the button panel are resized, to 96 by
                // 22 pixels.
                ComponentUtils.fixSize(button, 96, 22);
            }
        }

        // Bottom Panel
        initTextComponents(super.getBottomPanel());
    }

    /**
     * テキストコンポーネントを機能拡張して再構築する。
     */
    private void initTextComponents(JPanel panel) {
        // Walks nested JPanels depth-first; text components inside any other kind of container are
        // not reached.
        for (Component component : panel.getComponents()) {

            if (component instanceof JPanel) {
                initTextComponents((JPanel) component);
            } else if (component instanceof JTextComponent) {
                JTextComponent textComponent = (JTextComponent) component;

                textComponent.setComponentPopupMenu(new IDLTextComponentPopupMenu(textComponent));

                // Height is pinned at 22 in minimum, preferred and maximum size, while width runs
                // from 0 to unbounded, so the layout decides it.
                textComponent.setMinimumSize(new Dimension(0, 22));
                textComponent.setPreferredSize(new Dimension(0, 22));
                textComponent.setMaximumSize(new Dimension(Integer.MAX_VALUE, 22));
            }
        }
    }
}
