/*
 * Log table of scan outcomes, one row per ScansTable.Data with count, URL, result and cause
 * columns. addRow places each value by looking up its column name, so the cells follow the column
 * order given to the parent constructor. A double click on a row starts a BrowseUrlTask for that
 * row's URL on a new thread. The popup menu is a ScansTablePopupMenu bound to this table.
 */
package imagedownloader.components;

import imagedownloader.Messages;
import imagedownloader.tasks.BrowseUrlTask;
import imagedownloader.tasks.TaskResult;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.Vector;

import org.apache.commons.lang.StringUtils;

public class ScansTable extends AbstractLogTable {
	private static final String URL_COLUMN_NAME
			= Messages.get("URL");
	
	/**
	 * Adds the scanned URL to the base result and cause; the popup menu treats a null URL as
	 * absent and disables its URL actions.
	 */
	public static class Data extends AbstractLogTable.Data {
		private URL url;
		
		public Data(TaskResult.Status result, String cause, URL url) {
			super(result, cause);
			this.url = url;
		}
		
		public URL getUrl() {
			return url;
		}
	}
	
	protected class ScansTableMouseListener extends MouseAdapter {
		@Override
		public void mouseClicked(MouseEvent e) {
			super.mouseClicked(e);
			
			ScansTable table = ScansTable.this;
			
			if (e.getClickCount() == 2) {
				int row = table.rowAtPoint(new Point(e.getX(), e.getY()));
				Data data = (Data)table.getDataAt(row);
				// A double click below the last row finds no data and does nothing.
				if (data != null) {
					// The task runs on its own thread so the click handler returns at once instead
					// of holding up the event thread.
					new Thread(new BrowseUrlTask(data.getUrl())).start();
				}
			}
		}
	}
	
	public ScansTable() {
		super(COUNT_COLUMN_NAME, URL_COLUMN_NAME,
				RESULT_COLUMN_NAME, CAUSE_COLUMN_NAME);
		super.addMouseListener(new ScansTableMouseListener());
		super.popupMenu = new ScansTablePopupMenu(this);
	}
	
	@Override
	public void addRow(AbstractLogTable.Data data) {
		super.addRow(data);
		Data thisData = (Data)data;
		
		Vector<Object> columnNameVector = super.getColumnNameVector();
		Vector<Object> row = new Vector<Object>();
		// setSize pads the vector with nulls, so each set below can target any column position; a
		// null cause is stored as an empty string.
		row.setSize(columnNameVector.size());
		row.set(columnNameVector.indexOf(COUNT_COLUMN_NAME),
				thisData.getCount());
		row.set(columnNameVector.indexOf(RESULT_COLUMN_NAME),
				thisData.getResult());
		row.set(columnNameVector.indexOf(CAUSE_COLUMN_NAME),
				StringUtils.defaultString(thisData.getCause()));
		row.set(columnNameVector.indexOf(URL_COLUMN_NAME), thisData.getUrl());
		super.getDefaultTableModel().addRow(row);
	}
}
