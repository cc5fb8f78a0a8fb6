/*
 * Asks for a file name, forces the ".settings" suffix, sets it as the settings manager's file and
 * saves through SaveSettingsTask. Cancel throws CancellationException; an error result from the
 * chooser saves nothing, and both that and a save return false.
 */
package imagedownloader.tasks;

import imagedownloader.Messages;
import imagedownloader.components.MainFrame;
import imagedownloader.properties.SettingsManager;

import java.io.File;
import java.util.concurrent.CancellationException;

import javax.swing.JFileChooser;

public class SaveSettingsAsTask extends AbstractSettingsTask
{
	public SaveSettingsAsTask(SettingsManager settingsManager, MainFrame parent)
	{
		super(settingsManager, parent);
	}

	@Override
	protected boolean doTask() throws CancellationException
	{
		String fileSuffix = ".settings";
		this.settingsFileChooser.setSelectedFile(this.settingsManager.getFile());

		int result = this.settingsFileChooser.showSaveDialog(this.parent);

		if(result == JFileChooser.CANCEL_OPTION)
		{
			throw new CancellationException();
		}
		else if(result == JFileChooser.APPROVE_OPTION)
		{
			File file = this.settingsFileChooser.getSelectedFile();
			String filename = file.getName();

			// "prefs" becomes "prefs.settings", and a bare ".settings" becomes the localized
			// untitled name plus the suffix.
			if(!filename.endsWith(fileSuffix))
			{
				filename = filename + fileSuffix;
			}
			else if(filename.equals(fileSuffix))
			{
				filename = Messages.get("Untitled") + fileSuffix;
			}

			String filePath = file.getParent() + File.separator + filename;
			this.settingsManager.setFile(new File(filePath));
			new SaveSettingsTask(this.settingsManager, this.parent).call();
		}

		return false;
	}
}
