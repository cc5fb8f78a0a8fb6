/*
 * Modal message dialog headed by a bold "Error" line and kept above other windows. getInstance
 * shares one dialog across calls, keeping the frame and title from the first call and replacing
 * only the message text later. The public constructors each build a separate dialog.
 */
package imagedownloader.components.dialogs;

import imagedownloader.Messages;

import java.awt.Font;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JTextPane;
import javax.swing.border.EmptyBorder;

public class ErrorDialog extends MessageDialog {
	private static ErrorDialog instance;
	
	public static ErrorDialog getInstance(JFrame frame, String message) {
		if (instance == null) {
			instance = new ErrorDialog(frame, message);
		} else {
			instance.messageTextPane.setText(message);
		}
		return instance;
	}
	
	public ErrorDialog(JFrame frame, String message) {
		this(frame, Messages.get("Error"), message);
	}
	
	public ErrorDialog(JFrame frame, String title, String message) {
		super(frame, title, message);
		super.setAlwaysOnTop(true);
	}

	@Override
	protected void initDialog(Object... args) {
		JTextPane summary = new JTextPane();
		summary.setEditable(false);
		summary.setBorder(new EmptyBorder(new Insets(0, 2, 0, 0)));
		summary.setName("<html></html>");
		summary.setFont(summary.getFont().deriveFont(Font.BOLD));
		summary.setText(Messages.get("Error"));
		super.addComponent(summary);
		super.addComponent((JComponent)Box.createVerticalStrut(2));
		
		// The summary and strut are added before the parent's initDialog runs, which comes last
		// here.
		super.initDialog(args);
	}
}
