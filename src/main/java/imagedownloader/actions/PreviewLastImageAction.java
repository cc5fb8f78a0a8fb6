package imagedownloader.actions;

import imagedownloader.Messages;

import javax.swing.Action;
import javax.swing.UIManager;

/**
 * Acciones para mostrar el ultimo preview de un conjunto de ficheros.<BR>
 * 
 *  
 *
 */
public class PreviewLastImageAction extends AbstractPreviewImageAction {

    /**
     * Constructora por defecto.
     */
    public PreviewLastImageAction() {
        super();
        
        // AbstractPreviewImageAction fires this type under ACTION_TYPE. UIManager.getIcon gives
        // null if the look and feel lacks the key.
        super.putValue(ACTION_TYPE, Type.LAST);
        super.putValue(Action.LARGE_ICON_KEY, UIManager.getIcon("Button.gotolastIcon")); //$NON-NLS-1$
        super.putValue(Action.SHORT_DESCRIPTION, Messages.get("GoToLast")); //$NON-NLS-1$
    }
}
