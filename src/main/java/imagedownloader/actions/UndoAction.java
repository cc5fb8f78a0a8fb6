package imagedownloader.actions;

import imagedownloader.Messages;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;
import javax.swing.undo.UndoManager;

/**
 * Acciones para deshacer el ultimo cambio.
 * 
 *  
 *
 */
public class UndoAction extends AbstractAction {
    /**
     * Administrador de la accion.
     */
    private UndoManager undoManager;
    
    
    /**
     * Constructora por defecto.
     */
    public UndoAction(final UndoManager undoManager) {
        
        super.putValue(Action.NAME, Messages.get("Action.undo.name")); //$NON-NLS-1$
        // Ctrl+Z is the shortcut, and the UndoManager is shared with the component that records
        // the edits.
        super.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_MASK));
        
        this.undoManager = undoManager;
    }
    
    
    /*
     * (non-Javadoc)
     * 
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(final ActionEvent event) {
        
        // The accelerator works while the menu is closed too, so with nothing to undo it does
        // nothing.
        if (undoManager.canUndo()) {
            undoManager.undo();
        }
    }
}
