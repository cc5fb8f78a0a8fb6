package imagedownloader.components.dialogs;

import imagedownloader.Application;
import imagedownloader.Messages;

import javax.swing.JFrame;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

public class AboutDialog extends MessageDialog {
	private static AboutDialog instance;
	
	/**
	 * Synchronised so that two threads calling at once cannot each create a dialog.
	 */
	public static synchronized AboutDialog getInstance(JFrame frame) {
		if (instance == null) {
			instance = new AboutDialog(frame);
		}
		return instance;
	}
	
	@Override
	public void setVisible(boolean b) {
		// Focus goes to OK before the call that may block while the modal dialog is open.
		okButton.grabFocus();
		super.setVisible(b);
	}
	
	private AboutDialog(JFrame frame) {
		super(frame, String.format(Messages.get("AboutThisApplication"),
				Application.get("Name")), createMessage());
	}
	
	/**
	 * Static because it runs as an argument to the super constructor, before any instance exists;
	 * each insert appends at the current length, so the call order is the line order.
	 */
	private static JTextPane createMessage() {
		JTextPane textPane = new JTextPane();
		StyledDocument doc = textPane.getStyledDocument();
		
		SimpleAttributeSet applicationNameAttribute
				= new SimpleAttributeSet();
		StyleConstants.setFontSize(applicationNameAttribute, 24);
		StyleConstants.setBold(applicationNameAttribute, true);
		
		SimpleAttributeSet otherAttribute
				= new SimpleAttributeSet();
		
		String newLine = "\n";
		
		try {
			doc.insertString(doc.getLength(),
					Application.get("Name"),
					applicationNameAttribute);
			doc.insertString(doc.getLength(),
					newLine + String.format("Version %s",
					Application.get("Version")) + newLine,
					otherAttribute);
			doc.insertString(doc.getLength(),
					Application.get("Copyright") + newLine,
					otherAttribute);
			doc.insertString(doc.getLength(),
					Application.get("MailAddress") + newLine,
					otherAttribute);
		} catch (BadLocationException e) {
			e.printStackTrace();
		}
		return textPane;
	}
}
