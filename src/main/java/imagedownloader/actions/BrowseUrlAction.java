package imagedownloader.actions;

import imagedownloader.Messages;
import imagedownloader.tasks.BrowseUrlTask;

import java.awt.event.ActionEvent;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Acciones para abrir la direccion web de una entrada en descargas.<BR>
 * 
 * 
 */
public class BrowseUrlAction extends AbstractAction {
    /**
     * Direccion web de la entrada en descargas.
     */
    private URL url;
    
    /**
     * Constructora por defecto.
     */
    public BrowseUrlAction() {
        super();
        
        super.putValue(Action.NAME, Messages.get("Action.browseUrl.name")); //$NON-NLS-1$
    }
    
    
    /*
     * (non-Javadoc)
     * 
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(final ActionEvent event) {
        // Clicks are ignored until setUrl has been given a non-null URL.
        if (url == null) {
            return;
        }
        
        // Browsing runs on a new thread so the event-dispatch thread is not blocked.
        new Thread(new BrowseUrlTask(url)).start();
    }
    
    /**
     * Establecer la direccion web del fichero.
     * 
     * @param url Direccion del fichero.
     */
    public void setUrl(final URL url) {
        this.url = url;
    }
}
