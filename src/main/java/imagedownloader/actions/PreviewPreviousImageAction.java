package imagedownloader.actions;

import imagedownloader.Messages;

import javax.swing.Action;
import javax.swing.UIManager;

/**
 * Acciones para mostrar el preview anterior de un conjunto de ficheros.<BR>
 * 
 *  
 *
 */
public class PreviewPreviousImageAction extends AbstractPreviewImageAction {

    /**
     * Constructora por defecto.
     */
    public PreviewPreviousImageAction() {
        super();
        
        // AbstractPreviewImageAction fires this type under ACTION_TYPE. UIManager.getIcon gives
        // null if the look and feel lacks the key.
        super.putValue(ACTION_TYPE, Type.PREVIOUS);
        super.putValue(Action.LARGE_ICON_KEY, UIManager.getIcon("Button.gotopreviousIcon")); //$NON-NLS-1$
        super.putValue(Action.SHORT_DESCRIPTION, Messages.get("GoToPrevious")); //$NON-NLS-1$
    }
}
