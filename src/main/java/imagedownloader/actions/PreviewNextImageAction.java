package imagedownloader.actions;

import imagedownloader.Messages;

import javax.swing.Action;
import javax.swing.UIManager;

/**
 * Acciones para mostrar el preview siguiente de un conjunto de ficheros.<BR>
 * 
 *  
 *
 */
public class PreviewNextImageAction extends AbstractPreviewImageAction {

    /**
     * Constructora por defecto.
     */
    public PreviewNextImageAction() {
        super();
        
        // AbstractPreviewImageAction fires this type under ACTION_TYPE. UIManager.getIcon gives
        // null if the look and feel lacks the key.
        super.putValue(ACTION_TYPE, Type.NEXT);
        super.putValue(Action.LARGE_ICON_KEY, UIManager.getIcon("Button.gotonextIcon")); //$NON-NLS-1$
        super.putValue(Action.SHORT_DESCRIPTION, Messages.get("GoToNext")); //$NON-NLS-1$
    }
}
