/*
 * Shows a downloaded file in the preview dialog, then selects and scrolls to its row in the
 * downloads table. run does this at once on the event thread, or queues it there from any other
 * thread, because Swing components are touched.
 */
package imagedownloader.tasks;

import imagedownloader.components.DownloadsTable;
import imagedownloader.components.dialogs.PreviewImageDialog;

import java.io.File;

import javax.swing.SwingUtilities;

public class PreviewFileTask implements Runnable
{
	private DownloadsTable table;
	private PreviewImageDialog previewImageDialog;
	private int row;
	private File file;
	
	public PreviewFileTask(DownloadsTable table, PreviewImageDialog previewImageDialog, int row, File file)
	{
		this.table = table;
		this.previewImageDialog = previewImageDialog;
		this.row = row;
		this.file = file;
	}
	
	@Override
	public void run()
	{
		//Ensure we're in the event thread
		if (SwingUtilities.isEventDispatchThread())
		{
			doTask();
		}
		else
		{
			SwingUtilities.invokeLater(new Runnable()
			{
				@Override
				public void run()
				{
					doTask();
				}
			});
		}
	}
	
	protected void doTask()
	{
		// A null file does nothing, leaving both the dialog and the table selection unchanged.
		if(this.file == null)
		{
			return;
		}
		
		this.previewImageDialog.preview(this.file);
		this.table.setRowSelectionInterval(this.row, this.row);
		this.table.scrollRectToVisible(this.table.getCellRect(this.row, 0, true));
	}
}
