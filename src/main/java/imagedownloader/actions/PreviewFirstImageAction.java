package imagedownloader.actions;

import imagedownloader.Messages;

import javax.swing.Action;
import javax.swing.UIManager;

/**
 * Acciones para mostrar el primer preview de un fichero.<BR>
 * 
 *  
 *
 */
public class PreviewFirstImageAction extends AbstractPreviewImageAction {
    
    /**
     * Constructora por defecto.
     */
    public PreviewFirstImageAction() {
        super();
        
        // AbstractPreviewImageAction fires this type under ACTION_TYPE. UIManager.getIcon gives
        // null if the look and feel lacks the key.
        super.putValue(ACTION_TYPE, Type.FIRST);
        super.putValue(Action.LARGE_ICON_KEY, UIManager.getIcon("Button.gotofirstIcon")); //$NON-NLS-1$
        super.putValue(Action.SHORT_DESCRIPTION, Messages.get("GoToTop")); //$NON-NLS-1$
    }
}
