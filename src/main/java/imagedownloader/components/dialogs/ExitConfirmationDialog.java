/*
 * Single shared confirmation dialog, with an empty title, asking the localized "AskRestart"
 * question.
 */
package imagedownloader.components.dialogs;

import imagedownloader.Messages;

import javax.swing.JFrame;

/**
 * Confirmation dialog for exit. Singleton.
 * 
 */
public class ExitConfirmationDialog extends ConfirmDialog
{
	private static ExitConfirmationDialog instance;
	
	/**
	 * Only the first call's parent is used; later calls return that same dialog whatever parent is
	 * passed.
	 */
	public static synchronized ExitConfirmationDialog getInstance(JFrame parent)
	{
		if (instance == null)
		{
			instance = new ExitConfirmationDialog(parent);
		}
		return instance;
	}
	
	private ExitConfirmationDialog(JFrame parent)
	{
		super(parent, "", Messages.get("AskRestart"));
	}
}
