package imagedownloader.actions;

import imagedownloader.Messages;
import imagedownloader.components.DownloadsTable;
import imagedownloader.components.dialogs.PreviewImageDialog;
import imagedownloader.tasks.PreviewFileTask;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Acciones para la previsualizar un fichero descargado.<BR>
 * 
 * 
 */
public class PreviewFileAction extends AbstractAction {
    
    /**
     * Dialogo donde se muestra el fichero.
     */
    private PreviewImageDialog previewImageDialog;
    
    /**
     * Fila en la tabla de descargas.
     */
    private int                row;
    
    /**
     * Fichero descargado.
     */
    private File               file;
    
    /**
     * Tabla de descargas.
     */
    private DownloadsTable table;
    
    /**
     * Constructora por defecto.
     */
    public PreviewFileAction(final DownloadsTable table, final PreviewImageDialog previewImageDialog) {
        super();
        
        this.table = table;
        this.previewImageDialog = previewImageDialog;
        
        super.putValue(Action.NAME, Messages.get("Action.previewFile.name")); //$NON-NLS-1$
    }
    
    
    /*
     * (non-Javadoc)
     * 
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(final ActionEvent event) {
        
        // row and file are read at click time and passed to a new task, so later setValues calls
        // do not affect a preview already started. Without setValues, row is 0 and file is null.
        new Thread(new PreviewFileTask(table, previewImageDialog, row, file)).start();
    }
    
    /**
     * Establecer los valores necesarios.
     * 
     * @param row Fila de la tabla.
     * @param file Ruta del fichero.
     */
    public void setValues(final int row, final File file) {
        // Must be called before the action runs so that the task gets the selected row and its
        // file.
        this.row = row;
        this.file = file;
    }
}
