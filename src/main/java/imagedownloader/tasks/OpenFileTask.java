/*
 * Opens a file with the desktop's default application, returning false for a null file or when
 * opening fails, in which case an error dialog shows the message.
 */
package imagedownloader.tasks;

import imagedownloader.components.dialogs.DialogUtils;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;

public class OpenFileTask implements Callable<Boolean>
{
	protected File file;
	
	public OpenFileTask(File file)
	{
		this.file = file;
	}

	@Override
	public Boolean call() throws Exception
	{
		if(this.file == null)
		{
			return false;
		}

		Desktop desktop = Desktop.getDesktop();

		try
		{
			desktop.open(this.file);
			return true;
		}
		catch(IOException ioe)
		{
			DialogUtils.showErrorDialog(ioe.getLocalizedMessage());
			ioe.printStackTrace();
		}

		return false;
	}
}
