/*
 * Copies the selection of the focused text component to the clipboard, using the Swing editor-kit
 * copy behaviour with a localized label and a Ctrl+C shortcut.
 */
package imagedownloader.actions;

import imagedownloader.Messages;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.KeyStroke;
import javax.swing.text.DefaultEditorKit;

/**
 * Acciones copiar.
 * 
 *  
 *
 */
public class CopyAction extends DefaultEditorKit.CopyAction {
    /**
     * Constructora por defecto.
     */
    public CopyAction() {
        
        // Overrides the name that the inherited constructor set with the localized menu text.
        super.putValue(Action.NAME, Messages.get("Action.copy.name")); //$NON-NLS-1$
        super.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK));
    }
}
