/*
 * Opens a downloaded file with the desktop's default application. The file must be set through
 * setFile before the action fires. actionPerformed then starts a new thread for the open call, so
 * the event thread does not wait on the desktop.
 */
package imagedownloader.actions;

import imagedownloader.Messages;
import imagedownloader.components.dialogs.DialogUtils;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Acciones para abrir un fichero descargado.<BR>
 * 
 * 
 */
public class OpenFileAction extends AbstractAction {
    /**
     * Fichero descargado.
     */
    private File file;
    
    /**
     * Constructora por defecto.
     */
    public OpenFileAction() {
        super();
        
        super.putValue(Action.NAME, Messages.get("Action.openFile.name")); //$NON-NLS-1$
    }
    
    
    /*
     * (non-Javadoc)
     * 
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(final ActionEvent event) {
        
        // The click is ignored until a file has been set.
        if (file == null) {
            return;
        }
        
        // A slow application launch then runs on its own thread and does not freeze the interface.
        new Thread(new Runnable() {
            
            public void run() {
                
                Desktop desktop = Desktop.getDesktop();
            
                try {
                    desktop.open(file);
                    
                }
                catch (IOException ioe) {
                    // An IOException, for example when no application is associated with the file,
                    // is shown in a dialog as well as printed.
                    DialogUtils.showErrorDialog(ioe.getLocalizedMessage());
                    
                    ioe.printStackTrace();
                }
            }
        
        }).start();
    }
    
    /**
     * Establecer el fichero descargado.
     * 
     * @param file Fichero descargado.
     */
    public void setFile(final File file) {
        this.file = file;
    }
}
