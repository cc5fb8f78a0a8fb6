/*
 * Label showing the given text underlined through an HTML wrapper.
 */
package imagedownloader.components;

import javax.swing.JLabel;

/**
 * ヘッダを表す。
 *
 */
public class Header extends JLabel {

    public Header(String text) {
        super.setText(String.format("<html><body><u>%s</u></body></html>", text));
    }
}
