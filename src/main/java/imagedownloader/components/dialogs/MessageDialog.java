/*
 * Shows read-only text in a vertically scrolling pane above an OK button. The string constructor
 * builds a 400-pixel-wide text pane; the other accepts a ready one. Both then lock the pane
 * against editing.
 */
package imagedownloader.components.dialogs;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EmptyBorder;

/**
 * A simple message dialog.
 * 
 */
public class MessageDialog extends AbstractDialog
{
	protected JTextPane messageTextPane;
	
	@Override
	protected void initDialog(Object... args)
	{
		// args[0] must be a JTextPane, or the cast throws ClassCastException; horizontal scrolling
		// is turned off for the pane.
		JTextPane detailsTextPane = (JTextPane) args[0];
		
		JScrollPane detailsScrollPane = new JScrollPane(detailsTextPane);
		detailsScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		detailsScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		
		super.addComponent(detailsScrollPane);
		super.addComponent((JComponent) Box.createVerticalStrut(2));
		super.addComponent(super.createControlBox(
				ControlComponent.SPACER,
				ControlComponent.OK_BUTTON));
	}
	
	@Override
	public void setVisible(boolean visible)
	{
		// The focus request runs on every call, hiding included, and comes before the superclass
		// call.
		okButton.grabFocus();
		super.setVisible(visible);
	}
	
	public MessageDialog(JFrame parent, String title, String message)
	{
		this(parent, title, createMessage(message));
	}
	
	public MessageDialog(JFrame parent, String title, JTextPane textPane)
	{
		super(parent, title, textPane);
		this.messageTextPane = textPane;
		
		textPane.setEditable(false);
		
		int inset = 0;
		int leftBorder = 2;
		textPane.setBorder(new EmptyBorder(new Insets(inset, leftBorder, inset, inset)));
		
		textPane.setName("<html></html>");
	}
	
	private static JTextPane createMessage(String message)
	{
		JTextPane textPane = new JTextPane();
		
		// Width is held at 400 pixels for minimum, preferred and maximum; height starts at 80 and
		// has no upper bound.
		int width = 400;
		textPane.setMaximumSize(new Dimension(width, Integer.MAX_VALUE));
		textPane.setPreferredSize(new Dimension(width, 80));
		textPane.setMinimumSize(new Dimension(width, 80));
		
		textPane.setText(message);
		
		return textPane;
	}
}
