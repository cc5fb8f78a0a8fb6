package imagedownloader.actions;

import java.net.URL;

/**
 * Acciones copiar la direccion web de una entrada en descargas.<BR>
 * 
 * 
 */
public class CopyUrlAction extends CopyTextAction {
    
    /**
     * Constructora por defecto.
     */
    public CopyUrlAction() {
        super("Action.copyUrl.name"); //$NON-NLS-1$
    }
    
    /**
     * Establecer la direccion web de un fichero.
     * 
     * @param url Direccion del fichero.
     */
    public void setUrl(final URL url) {
        // A null URL leaves any earlier text in place, so the previous address would still be
        // copied.
        if (url == null) {
            return;
        }
        
        super.setText(url.toExternalForm());
    }
}
