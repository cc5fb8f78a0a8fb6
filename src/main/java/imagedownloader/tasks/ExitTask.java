/*
 * Saves the options, then offers to save changed settings; if that prompt is cancelled it returns
 * true and the application keeps running, otherwise the JVM exits with status 0.
 */
package imagedownloader.tasks;

import imagedownloader.components.MainFrame;
import imagedownloader.properties.Options;
import imagedownloader.properties.SettingsManager;

import java.util.concurrent.Callable;

public class ExitTask implements Callable<Boolean>
{
	private SettingsManager settingsManager;
	private Options options;
	private MainFrame mainFrame;
	
	public ExitTask(SettingsManager settingsManager, Options options, MainFrame mainFrame)
	{
		this.settingsManager = settingsManager;
		this.options = options;
		this.mainFrame = mainFrame;
	}
	
	@Override
	public Boolean call() throws Exception
	{
		this.options.save();
		boolean canceled = new SaveSettingsConfirmationTask(this.settingsManager, this.mainFrame).call();
		
		if(canceled)
		{
			return true;
		}
		else
		{
			System.exit(0);
		}
		
		return false;
	}
}
