/*
 * Asks whether to save changed settings and reports whether the user cancelled. call is overridden
 * directly: with no changes it returns false at once, otherwise it shows the confirmation dialog
 * on the event thread and waits. Yes saves and returns what SaveSettingsTask.call returns, No
 * continues without saving, and Cancel returns true.
 */
package imagedownloader.tasks;

import imagedownloader.components.MainFrame;
import imagedownloader.components.dialogs.AbstractDialog;
import imagedownloader.components.dialogs.SaveConfirmationDialog;
import imagedownloader.properties.SettingsManager;

import javax.swing.SwingUtilities;

public class SaveSettingsConfirmationTask extends AbstractSettingsTask
{
	public SaveSettingsConfirmationTask(SettingsManager settingsManager, MainFrame parent)
	{
		super(settingsManager, parent);
	}

	@Override
	public Boolean call()
	{
		boolean cancelled = false;

		if(this.settingsManager.hasChanged())
		{
			final AbstractDialog.ControlComponent[] result = new AbstractDialog.ControlComponent[1];

			try
			{
				SwingUtilities.invokeAndWait(new Runnable()
				{
					@Override
					public void run()
					{
						AbstractDialog dialog = SaveConfirmationDialog.getInstance(parent);

						dialog.setVisible(true);

						result[0] = dialog.getControl();
					}
				});
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}

			// If the dialog could not be shown the slot stays null, and an unrecognised control
			// also falls through, so neither counts as cancelled.
			AbstractDialog.ControlComponent control = result[0];

			if(control != null)
			{
				if(control.equals(AbstractDialog.ControlComponent.YES_BUTTON))
				{
					cancelled = new SaveSettingsTask(this.settingsManager, this.parent).call();
				}
				else if(control.equals(AbstractDialog.ControlComponent.NO_BUTTON))
				{
					// Continue without saving.
				}
				else if(control.equals(AbstractDialog.ControlComponent.CANCEL_BUTTON))
				{
					cancelled = true;
				}
			}
		}

		return cancelled;
	}

	@Override
	protected boolean doTask()
	{
		return false;
	}
}
