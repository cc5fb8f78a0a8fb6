/*
 * Deletes the selected text of one text component, fixed at construction, and offers the action
 * with a localized name and a Ctrl+D shortcut.
 */
package imagedownloader.actions;

import imagedownloader.Messages;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;
import javax.swing.text.JTextComponent;

/**
 * Acciones borrar.
 * 
 *  
 *
 */
public class DeleteAction extends AbstractAction {
    /**
     * Texto al que se aplica el comando eliminar.
     */
    private JTextComponent textComponent;
    
    
    /**
     * Constructora por defecto.
     */
    public DeleteAction(final JTextComponent textComponent) {
        
        super.putValue(Action.NAME, Messages.get("Action.delete.name")); //$NON-NLS-1$
        super.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_D, InputEvent.CTRL_MASK));
        
        // Unlike the editor-kit actions, which work on whichever text component has focus, this
        // action always works on the component given here.
        this.textComponent = textComponent;
    }
    
    
    /*
     * (non-Javadoc)
     * 
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(final ActionEvent event) {
        
        // With a null component the action does nothing. Replacing the selection with null removes
        // the selected characters, and with no selection nothing changes.
        if (textComponent != null) {
            textComponent.replaceSelection(null);
        }
    }
}
