/*
 * Popup menu base class that adds Action and Separator entries in array order and ignores any
 * other object. Each action's accelerator key stroke is also registered on the owning component.
 */
package imagedownloader.components;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

public class IDLPopupMenu extends JPopupMenu {

    protected JComponent component;

    protected IDLPopupMenu(JComponent component) {
        this.component = component;
    }

    protected void addMenuItems(Object[] objects) {
        for (Object object : objects) {
            if (object instanceof Action) {
                Action action = (Action) object;
                super.add(action);

                // With WHEN_FOCUSED, the shortcut fires while the component has focus, without the
                // menu being opened.
                component.registerKeyboardAction(action, (KeyStroke) action.getValue(Action.ACCELERATOR_KEY), JComponent.WHEN_FOCUSED);
            } else if (object instanceof Separator) {
                super.add((Separator) object);
            }
        }
    }
}
