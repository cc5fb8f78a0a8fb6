package imagedownloader.actions;

import imagedownloader.Messages;
import imagedownloader.components.MainFrame;
import imagedownloader.properties.Settings;
import imagedownloader.properties.SettingsUtils;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.text.JTextComponent;

/**
 * Acciones para cambiar el directorio de descargas.<BR>
 * 
 * 
 */
public class ChooseDownloadDirectoryAction extends AbstractAction {
    /**
     * Propiedades de la aplicacion.
     */
    protected Settings              settings;
   
    /**
     * Ventana de la aplicacion. 
     */
    protected MainFrame       parent;
    
    /**
     * Cuadro de texto donde se muestra la ruta de descargas.
     */
    protected JTextComponent              textComponent;
    
    /**
     * Constructora por defecto.
     */
    public ChooseDownloadDirectoryAction(final Settings settings, final MainFrame parent, final JTextComponent textComponent) {
        super();
        
        // The label comes from the message bundle. The settings, frame and text field are kept by
        // reference for each run.
        super.putValue(Action.NAME, Messages.get("Action.chooseDownloadDirectory.name")); //$NON-NLS-1$
        
        this.settings = settings;
        this.parent = parent;
        this.textComponent = textComponent;
    }
    

    /*
     * (non-Javadoc)
     * 
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(final ActionEvent event) {
        
        // The action holds no state of its own. Every run hands the same settings, frame and text
        // field to SettingsUtils.
        SettingsUtils.chooseDownloadDirectory(settings, parent, textComponent);
    }
}
