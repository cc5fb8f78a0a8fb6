/*
 * Loads a settings file chosen by the user, after offering to save unsaved changes. The chooser
 * starts in the remembered settings directory when that directory exists, and a successful load
 * stores the chosen file's directory back into the defaults. Cancelling the save prompt, or any
 * chooser result other than approve, throws CancellationException.
 */
package imagedownloader.tasks;

import imagedownloader.Defaults;
import imagedownloader.components.MainFrame;
import imagedownloader.properties.SettingsManager;

import java.io.File;
import java.util.concurrent.CancellationException;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.apache.commons.lang.StringUtils;

public class OpenSettingsTask extends AbstractSettingsTask
{
	public OpenSettingsTask(SettingsManager settingsManager, MainFrame parent)
	{
		super(settingsManager, parent);
	}

	@Override
	public boolean doTask()
	{
		boolean canceled = new SaveSettingsConfirmationTask(this.settingsManager, this.parent).call();

		if(canceled)
		{
			throw new CancellationException();
		}

		String defaultDirectoryPath = Defaults.get("SettingsDirectory");

		if(StringUtils.isNotBlank(defaultDirectoryPath))
		{
			File defaultDirectory = new File(defaultDirectoryPath);
			
			if(defaultDirectory.exists())
			{
				settingsFileChooser.setCurrentDirectory(defaultDirectory);
			}
		}

		// One-element array so the anonymous Runnable can hand the chooser result back. It starts
		// as an error, so a chooser that fails to show, or a wait that is interrupted, cancels
		// the task.
		final int[] result = new int[] { JFileChooser.ERROR_OPTION };

		try
		{
			// The chooser is shown on the event thread while this task waits for the user's
			// choice; an exception here is printed and leaves the result as an error.
			SwingUtilities.invokeAndWait(new Runnable()
			{
				@Override
				public void run()
				{
					result[0] = settingsFileChooser.showOpenDialog(OpenSettingsTask.this.parent);
				}
			});
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		if(result[0] == JFileChooser.APPROVE_OPTION)
		{
			File selectedFile = settingsFileChooser.getSelectedFile();
			this.settingsManager.loadSettings(selectedFile);
			Defaults.set("SettingsDirectory", selectedFile.getParent());
			Defaults.save();
		}
		else
		{
			throw new CancellationException();
		}

		return true;
	}
}
