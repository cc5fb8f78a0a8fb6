package imagedownloader.actions;

import imagedownloader.Messages;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.apache.commons.lang.StringUtils;

/**
 * Acciones para un texto que se copiara en el portapapeles.<BR>
 * 
 * 
 */
public class CopyTextAction extends AbstractAction {
    
    /**
     * Texto que se copiara en el portapapeles.
     */
    private String text;
    
    /**
     * Constructora por defecto.
     */
    public CopyTextAction(final String name) {
        super();
        
        // The argument is a message key, resolved here into the displayed name.
        super.putValue(Action.NAME, Messages.get(name));
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(final ActionEvent event) {
        
        // Nothing is copied until non-empty text has been set.
        if (StringUtils.isEmpty(text)) {
            return;
        }
        
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        Transferable string = new StringSelection(text);
        
        // StringSelection implements ClipboardOwner, so it acts as its own owner and this cast
        // always succeeds.
        clipboard.setContents(string, (ClipboardOwner)string);
    }
    
    /**
     * Establecer el texto que se copiara en el portapapeles.
     * 
     * @param text Texto.
     */
    public void setText(final String text) {
        this.text = text;
    }
}
