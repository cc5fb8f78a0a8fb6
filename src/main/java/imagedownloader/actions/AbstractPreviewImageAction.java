package imagedownloader.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Acciones abstractas para la vista previa de un fichero.<BR>
 *  
 *
 */
public class AbstractPreviewImageAction extends AbstractAction {
    /**
     * Propiedad.
     */
    public static final String ACTION_TYPE = "previewType";  //$NON-NLS-1$

    /**
     * Tipos de Previews.
     */
    public enum Type {
        /**
         * Primera imagen.
         */
        FIRST,
        /**
         * Imagen anterior a la actual.
         */
        PREVIOUS,
        /**
         * Imagen siguiente a la actual.
         */
        NEXT,
        /**
         * Ultima imagen.
         */
        LAST;

        
    }
    
    /**
     * Tipo de accion para la actual previews de imagenes.
     */
    private Type previewType;
    
    /*
     * (non-Javadoc)
     * 
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(final ActionEvent event) {
        
        // The type comes from this action's own property, set by each subclass constructor.
        final Type newPreviewType = (Type)super.getValue(ACTION_TYPE);
        
        // previewType is never assigned, so the old value is null and the event fires on every
        // click. firePropertyChange skips only equal old and new values.
        super.firePropertyChange(ACTION_TYPE, previewType, newPreviewType);
    }
}
