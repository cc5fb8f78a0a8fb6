/*
 * Opens the download directory held in the application settings, passing all of the work to
 * SettingsUtils.
 */
package imagedownloader.actions;

import imagedownloader.Messages;
import imagedownloader.properties.Settings;
import imagedownloader.properties.SettingsUtils;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Acciones para abrir el directorio de descargas.<BR>
 * 
 * 
 */
public class OpenDownloadDirectoryAction extends AbstractAction {
    /**
     * Propiedades de la aplicacion.
     */
    protected Settings              settings;
   
    /**
     * Constructora por defecto.
     */
    public OpenDownloadDirectoryAction(final Settings settings) {
        super();
        
        super.putValue(Action.NAME, Messages.get("Action.openDownloadDirectory.name")); //$NON-NLS-1$
        
        // The same settings object is passed on each click, so changes made to it after
        // construction reach the call.
        this.settings = settings;
    }
    

    /*
     * (non-Javadoc)
     * 
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(final ActionEvent event) {
        
        // Nothing is read from the settings here, and the helper decides which directory to open.
        SettingsUtils.openDownloadDirectory(settings);
    }
}
