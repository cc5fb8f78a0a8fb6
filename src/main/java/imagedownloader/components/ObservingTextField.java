/*
 * Swing text field that displays whatever text an Observable hands to its observers on each
 * notification.
 */
package imagedownloader.components;

import java.util.Observable;
import java.util.Observer;

import javax.swing.JTextField;

public class ObservingTextField
        extends JTextField
        implements Observer {

    @Override
    public void update(Observable o, Object arg) {
        // The argument must be a String or this cast throws ClassCastException; a null argument
        // clears the field.
        super.setText((String) arg);
    }
}
