package imagedownloader.actions;

import java.io.File;

/**
 * Acciones copiar la ruta absoluta de un fichero.<BR>
 * 
 * 
 */
public class CopyFilePathAction extends CopyTextAction {
    
    /**
     * Constructora por defecto.
     */
    public CopyFilePathAction() {
        super("Action.copyFilePath.name"); //$NON-NLS-1$
    }
    
    /**
     * Establecer el fichero para copiar su ruta.
     * 
     * @param file Fichero.
     */
    public void setFile(final File file) {
        // A null file leaves any earlier text in place, so the previous path would still be
        // copied.
        if (file == null) {
            return;
        }
        
        super.setText(file.getAbsolutePath());
    }
}
