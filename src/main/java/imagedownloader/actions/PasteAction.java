/*
 * Pastes clipboard text into the focused text component, using the Swing editor-kit paste
 * behaviour with a localized label and a Ctrl+V shortcut.
 */
package imagedownloader.actions;

import imagedownloader.Messages;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.KeyStroke;
import javax.swing.text.DefaultEditorKit;

/**
 * Acciones pegar.
 * 
 *  
 *
 */
public class PasteAction extends DefaultEditorKit.PasteAction {
    /**
     * Constructora por defecto.
     */
    public PasteAction() {
        
        // Overrides the name that the inherited constructor set with the localized menu text.
        super.putValue(Action.NAME, Messages.get("Action.paste.name")); //$NON-NLS-1$
        super.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK));
    }
}
