package imagedownloader.tasks;

import imagedownloader.Defaults;
import imagedownloader.components.MainFrame;
import imagedownloader.properties.SettingsManager;

import java.util.concurrent.CancellationException;

public class SaveSettingsTask extends AbstractSettingsTask
{
	public SaveSettingsTask(SettingsManager settingsManager, MainFrame parent)
	{
		super(settingsManager, parent);
	}

	@Override
	protected boolean doTask() throws CancellationException
	{
		// Without a file, Save As chooses one first. The directory recorded below comes from that
		// file, so it must be set by then. Cancelling that chooser cancels this save.
		if(this.settingsManager.getFile() == null)
		{
			if(new SaveSettingsAsTask(this.settingsManager, this.parent).call())
			{
				throw new CancellationException();
			}
		}

		this.settingsManager.saveSettings();

		// Remembers the save directory so later file choosers start there.
		Defaults.set("SettingsDirectory", this.settingsManager.getFile().getParent());
		Defaults.save();
		
		return false;
	}
}
