/*
 * Replaces the current settings with new ones after offering to save unsaved changes; cancelling
 * that prompt throws CancellationException and leaves the settings untouched.
 */
package imagedownloader.tasks;

import imagedownloader.components.MainFrame;
import imagedownloader.properties.SettingsManager;

import java.util.concurrent.CancellationException;

public class NewSettingsTask extends AbstractSettingsTask
{
	public NewSettingsTask(SettingsManager settingsManager, MainFrame parent)
	{
		super(settingsManager, parent);
	}

	@Override
	protected boolean doTask() throws CancellationException
	{
		boolean canceled = new SaveSettingsConfirmationTask(this.settingsManager, this.parent).call();
		
		if(canceled)
		{
			throw new CancellationException();
		}
		
		this.settingsManager.newSettings();
		
		return true;
	}
}
