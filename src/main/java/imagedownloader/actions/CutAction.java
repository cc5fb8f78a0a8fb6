/*
 * Cuts the selection of the focused text component to the clipboard, using the Swing editor-kit
 * cut behaviour with a localized label and a Ctrl+X shortcut.
 */
package imagedownloader.actions;

import imagedownloader.Messages;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.KeyStroke;
import javax.swing.text.DefaultEditorKit;

/**
 * Acciones cortar.
 * 
 *  
 *
 */
public class CutAction extends DefaultEditorKit.CutAction {
    /**
     * Constructora por defecto.
     */
    public CutAction() {
        
        // Overrides the name that the inherited constructor set with the localized menu text.
        super.putValue(Action.NAME, Messages.get("Action.cut.name")); //$NON-NLS-1$
        super.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_MASK));
    }
}
