/*
 * Table of download results, one row per Data: count, URL, last-modified date, pixel size, result,
 * cause and file. Rows whose result is SUCCESS can be shown in a PreviewImageDialog that is also
 * shared with the popup menu. Preview actions (first, previous, next, last) and row clicks find a
 * row and its file, then start a PreviewFileTask on a new thread with that dialog, row index and
 * file. Clearing the table also hides the preview.
 */
package imagedownloader.components;

import imagedownloader.Messages;
import imagedownloader.actions.AbstractPreviewImageAction;
import imagedownloader.actions.PreviewFileAction;
import imagedownloader.components.dialogs.PreviewImageDialog;
import imagedownloader.tasks.PreviewFileTask;
import imagedownloader.tasks.TaskResult;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.URL;
import java.util.Date;
import java.util.Vector;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;

import org.apache.commons.lang.StringUtils;

public class DownloadsTable extends AbstractLogTable
  implements PreviewActionListener
{
  /**
   * Translated names serve both as headers and as keys for indexOf lookups, so each must translate
   * to a distinct text.
   */
  private static final String URL_COLUMN_NAME = Messages.get("URL");
  private static final String PIXEL_SIZE_COLUMN_NAME = Messages.get("ImagePixelSize");
  private static final String FILE_COLUMN_NAME = Messages.get("Filename");
  private static final String LAST_MODIFIED_DATE_COLUMN_NAME = Messages.get("LastModifiedDate");
  private PreviewImageDialog previewWindow;
  protected PreviewFileAction previewFileAction;

  public DownloadsTable()
  {
    super(new String[] { COUNT_COLUMN_NAME, URL_COLUMN_NAME, LAST_MODIFIED_DATE_COLUMN_NAME, PIXEL_SIZE_COLUMN_NAME, RESULT_COLUMN_NAME, CAUSE_COLUMN_NAME, FILE_COLUMN_NAME });

    // Preview navigation steps from the one selected row.
    super.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    super.setColumnSelectionAllowed(false);
    super.setFocusable(false);

    Vector<Object> columnNameVector = super.getColumnNameVector();
    // Columns are found by name, so the constructor's column order can change without touching
    // this.
    setColumnWidth(columnNameVector.indexOf(PIXEL_SIZE_COLUMN_NAME), 80);
    setColumnWidth(columnNameVector.indexOf(LAST_MODIFIED_DATE_COLUMN_NAME), 160);

    super.addMouseListener(new DownloadsTableMouseListener());

    previewWindow = new PreviewImageDialog(this);
    this.popupMenu = new DownloadsTablePopupMenu(this, previewWindow);
  }

  /**
   * Placeholders replace nulls so each cell holds a non-null value of its column's type: File("")
   * for no file, Date(0) for no date, and Dimension(-1, 0) for no pixel size.
   */
  public void addRow(AbstractLogTable.Data data) {
    super.addRow(data);
    Data thisData = (Data)data;

    Vector<Object> columnNameVector = super.getColumnNameVector();
    Vector row = new Vector();
    // Padding with nulls to the column count lets each set below write at any index.
    row.setSize(columnNameVector.size());
    row.set(columnNameVector.indexOf(COUNT_COLUMN_NAME), thisData.getCount());
    row.set(columnNameVector.indexOf(RESULT_COLUMN_NAME), thisData.getResult());
    row.set(columnNameVector.indexOf(CAUSE_COLUMN_NAME), StringUtils.defaultString(thisData.getCause()));
    row.set(columnNameVector.indexOf(URL_COLUMN_NAME), thisData.getUrl());
    row.set(columnNameVector.indexOf(FILE_COLUMN_NAME), thisData.getFile() == null ? new File("") : thisData.getFile());
    row.set(columnNameVector.indexOf(LAST_MODIFIED_DATE_COLUMN_NAME), thisData.getLastModifiedDate() == null ? new Date(0L) : thisData.getLastModifiedDate());
    row.set(columnNameVector.indexOf(PIXEL_SIZE_COLUMN_NAME), thisData.getPixelSize() == null ? new Dimension(-1, 0) : thisData.getPixelSize());
    super.getDefaultTableModel().addRow(row);
  }

  public void valueChanged(ListSelectionEvent e) {
    super.valueChanged(e);
  }

  /**
   * True only for a non-null row that has a file and a SUCCESS result.
   */
  public boolean succeeded(Data data)
  {
    if ((data != null) && (data.getFile() != null)) {
      TaskResult.Status result = data.getResult();
      return result.equals(TaskResult.Status.SUCCESS);
    }
    return false;
  }

  protected boolean isSortable(int column)
  {
    return true;
  }

  /**
   * The preview dialog is hidden because the rows it was stepping through are gone.
   */
  public void clear()
  {
    super.clear();
    if ((previewWindow != null) && (previewWindow.isVisible()))
      previewWindow.setVisible(false);
  }

  /**
   * FIRST scans forward from row 0 and LAST scans back from the final row to the first SUCCESS
   * row. Both return at once if that starting row is already selected. PREVIOUS and NEXT step from
   * the selected row until they reach a SUCCESS row, and a null from getDataAt ends any scan. With
   * row 3 selected, row 2 failed and row 1 succeeded, PREVIOUS lands on row 1. With nothing
   * selected (-1), NEXT starts at row 0.
   */
  public void previewActionPerformed(AbstractPreviewImageAction.Type type)
  {
    File file = null;
    int rowIndex = 0;
    int selectedRowIndex = super.getSelectedRow();

    Data data = null;
    if (type.equals(AbstractPreviewImageAction.Type.FIRST)) {
      rowIndex = 0;
      if (rowIndex == selectedRowIndex) return;
      do {
        data = (Data)getDataAt(rowIndex);
        if (data == null) break;
        if (data.getResult().equals(TaskResult.Status.SUCCESS)) {
          file = data.getFile();
          break;
        }
        rowIndex++;
      }
      while (true);
    }
    else if (type.equals(AbstractPreviewImageAction.Type.PREVIOUS)) {
      rowIndex = selectedRowIndex; do { rowIndex--;
        data = (Data)getDataAt(rowIndex);
        if (data == null) break;
      }while (!data.getResult().equals(TaskResult.Status.SUCCESS));

      if (data != null) file = data.getFile();
    } else if (type.equals(AbstractPreviewImageAction.Type.NEXT)) {
      rowIndex = selectedRowIndex; do { rowIndex++;
        data = (Data)getDataAt(rowIndex);
        if (data == null) break;
      }while (!data.getResult().equals(TaskResult.Status.SUCCESS));

      if (data != null) file = data.getFile();
    } else if (type.equals(AbstractPreviewImageAction.Type.LAST)) {
      rowIndex = super.getRowCount() - 1;
      if (rowIndex == selectedRowIndex) return;
      do {
        data = (Data)getDataAt(rowIndex);
        if (data == null) break;
        if (data.getResult().equals(TaskResult.Status.SUCCESS)) {
          file = data.getFile();
          break;
        }
        rowIndex--;
      }
      while (true);
    }

    // Nothing happens when no file was found. The preview is loaded off the event thread and gets
    // the found row index.
    if (file != null) new Thread(new PreviewFileTask(this, this.previewWindow, rowIndex, file)).start();
  }

  public static class Data extends AbstractLogTable.Data
  {
    public static final Dimension NULL_PIXEL_SIZE = new Dimension(-1, -1);
    private URL url;
    private Date lastModifiedDate;
    private File file;
    private Dimension pixelSize;

    /**
     * One download outcome. The URL, date, file and size may each be null, and addRow puts
     * placeholders in their cells.
     */
    public Data(TaskResult.Status result, String cause, URL url, Date lastModifiedDate, File file, Dimension size)
    {
      super(result, cause);
      this.url = url;
      this.lastModifiedDate = lastModifiedDate;
      this.file = file;
      this.pixelSize = size;
    }

    public Dimension getPixelSize() {
      return this.pixelSize;
    }

    public URL getUrl() {
      return this.url;
    }

    public File getFile() {
      return this.file;
    }

    public Date getLastModifiedDate() {
      return this.lastModifiedDate;
    }
  }

  protected class DownloadsTableMouseListener extends MouseAdapter
  {
    protected DownloadsTableMouseListener()
    {
    }

    public void mouseClicked(MouseEvent e)
    {
      super.mouseClicked(e);

      DownloadsTable table = DownloadsTable.this;
      // A single click is enough while the preview is open, so clicking another row moves the
      // preview; otherwise a double click is needed.
      if ((DownloadsTable.this.previewWindow.isVisible()) || (e.getClickCount() == 2)) {
        int row = table.rowAtPoint(new Point(e.getX(), e.getY()));

        DownloadsTable.Data data = (DownloadsTable.Data)table.getDataAt(row);
        // A click below the last row finds no data and does nothing.
        if (data != null) {
          new Thread(new PreviewFileTask(table, DownloadsTable.this.previewWindow, row, data.getFile())).start();
        }
      }
    }
  }
}
