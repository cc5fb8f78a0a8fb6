package imagedownloader.components;

import imagedownloader.ImageUtils;
import imagedownloader.Messages;
import imagedownloader.tasks.TaskResult;
import imagedownloader.tasks.TaskResult.Status;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.URL;
import java.text.DateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.apache.commons.lang.StringUtils;

/**
 * 로그 테이블의 추상 클래스
 * 
 */
public abstract class AbstractLogTable extends JTable {
  
  /**
   * Shared with the cell renderer's static icon fields, which load their images through it.
   */
  private static ClassLoader classLoader = AbstractLogTable.class.getClassLoader();
  
  // <결과 개수(count) 컬럼명, 테이블 데이터>를 맵핑한 데이터 테이블
  protected ConcurrentHashMap<Integer, AbstractLogTable.Data> dataTable;
  
  // 테이블 칼럼명 "결과 개수"
  protected static final String COUNT_COLUMN_NAME = Messages.get("Count");
  
  // 테이블 칼럼명 "결과"
  protected static final String RESULT_COLUMN_NAME = Messages.get("Result");
  
  // 테이블 칼럼명 "원인"
  protected static final String CAUSE_COLUMN_NAME = Messages.get("Cause");
  
  // 이 테이블의 팝업 메뉴
  protected JPopupMenu popupMenu;
  
  // 각 테이블의 헤더 아이콘
  private Icon ascIcon; // ▲: click to sort by descending
  private Icon dscIcon; // ▼: click to sort by natural order
  private Icon naturalIcon; // [ ]: nothing
  /**
   * Shared by the header renderer, the header listener and the comparator. Both stay 0 and false
   * until clearHeaders sets 0 and true.
   */
  private int sortColumn; // default sort column
  private boolean sortAsc; // default sort asc(true) or desc(false)
 
  // 이 테이블의 컬럼명 벡터
  private Vector<Object> columnNameVector = new Vector<Object>();
  
  /**
   * 테이블의 한 행(row) 데이터를 표현하는 클래스
   * 
   */
  public static class Data {
    
    // 테이블 데이터로서, 테이블 칼럼 '결과 개수'의 값으로,
    // 데이터 맵핑에서 키로 사용된다.
    private int count;
    
    // "결과" 데이터
    private TaskResult.Status result;
    
    // "원인" 데이터
    private String cause;
    
    // 로그 테이블 데이터 컬럼인 <결과 개수(count), 결과(result), 원인(cause)> 중
    // count를 제외하고 모두 지정한다.
    public Data(TaskResult.Status result, String cause) {
      this.result = result;
      this.cause = cause;
    }
    
    /**
     * "결과" 데이터를 반환한다.
     * @return
     */
    public TaskResult.Status getResult() {
      return result;
    }
    
    /**
     * count 필드의 값을 초기화한다.
     * @param count
     */
    public void setCount(int count) {
      this.count = count;
    }
    
    /**
     * "결과" 데이터의 값을 초기화한다.
     * @param result
     */
    public void setResult(TaskResult.Status result) {
      this.result = result;
    }
    
    /**
     * "원인" 데이터의 값을 초기화한다.
     * @param cause
     */
    public void setCause(String cause) {
      this.cause = cause;
    }
    
    /**
     * "원인" 데이터를 반환한다.
     * @return
     */
    public String getCause() {
      return cause;
    }
    
    /**
     * count 필드의 값을 반환한다.
     * @return
     */
    public int getCount() {
      return count;
    }
    
  }
  
  /**
   * rowIndex 위치의 데이터를 반환한다.
   * 데이터가 없을 경우 null을 반환한다.
   * 
   * @param rowIndex 0부터 시작
   * @return
   */
  public Data getDataAt(int rowIndex) {
    // Also covers the -1 that getSelectedRow returns when nothing is selected.
    if (rowIndex < 0 || rowIndex > super.getRowCount() - 1) {
      return null;
    }
    Vector<Object> columnNameVector = getColumnNameVector();
    // The count column value is the key addRow stored this row's Data under. Sorting rewrites it
    // along with the rest of the row, so the lookup still holds after a sort. The column is read
    // from the model, so it holds after the user drags the columns into another order.
    int count = (Integer) super.getModel().getValueAt(rowIndex, columnNameVector.indexOf(COUNT_COLUMN_NAME));
    Data data = dataTable.get(count);
    return data;
  }
  
  /**
   * 로그 테이블에서 현재 선택된 데이터를 반환한다.
   * 데이터가 없을 경우에는 null을 반환한다.
   * 
   * @return
   */
  public Data getSelectedData() {
    int rowIndex = super.getSelectedRow();
    Data data = getDataAt(rowIndex);
    return data;
  }
  
  /**
   * 로그 테이블의 마우스 이벤트 리스너
   * 
   */
  protected class AbstractLogTableMouseListener extends MouseAdapter {
    public void mouseExited(MouseEvent e) {
      // Showing the popup can move the pointer off the table and fire an exit, so the rollover
      // highlight is kept while the menu is visible.
      if (popupMenu.isVisible()) {
        return;
      }
      unpoint(e);
    }
    
    public void mouseMoved(MouseEvent e) {
      point(e);
    }
    
    public void mousePressed(MouseEvent e) {
      popup(e);
    }
    
    public void mouseReleased(MouseEvent e) {
      popup(e);
    }
    
    protected void point(MouseEvent e) {
      JTable table = (JTable) e.getComponent();
      // rowAtPoint gives -1 below the last row. That matches no row and so clears the highlight.
      int rolloverRow = table.rowAtPoint(new Point(e.getX(), e.getY()));
      // Relies on the constructor installing _DefaultTableCellRenderer as the Object renderer.
      _DefaultTableCellRenderer renderer =
          (_DefaultTableCellRenderer) table.getDefaultRenderer(Object.class);
      renderer.setRolloverRow(rolloverRow);
      table.repaint();
    }
    
    protected void unpoint(MouseEvent e) {
      JTable table = (JTable) e.getComponent();
      _DefaultTableCellRenderer renderer =
          (_DefaultTableCellRenderer) table.getDefaultRenderer(Object.class);
      renderer.setRolloverRow(-1);
      table.repaint();
    }
    
    protected void popup(MouseEvent e) {
      // Both press and release come here because the popup trigger arrives on press on some
      // platforms and on release on others.
      if (!e.isPopupTrigger()) {
        return;
      }
      popupMenu.show(e.getComponent(), e.getX(), e.getY());
    }
  }
  
  /**
   * 로그 테이블의 데이터 렌더러
   * 
   */
  protected static class _DefaultTableCellRenderer extends DefaultTableCellRenderer {
    
    // 결과 상태 아이콘
    private static ImageIcon successIcon = new ImageIcon(classLoader.getResource("success.gif"));
    private static ImageIcon failureIcon = new ImageIcon(classLoader.getResource("failure.gif"));
    private static ImageIcon cancelIcon = new ImageIcon(classLoader.getResource("cancel.gif"));
    
    // 결과 상태 텍스트
    private static String successText = Messages.get("Success");
    private static String failureText = Messages.get("Failure");
    private static String cancelText = Messages.get("Cancel");
    
    // 테이블의 열 흐름선 기능의 텍스트 색상
    private static Color rolloverBackground = UIManager.getColor("Table.rolloverBackground");
    private static Color rolloverForeground = UIManager.getColor("Table.rolloverForeground");
    
    // 테이블의 열 흐름선 기능의 행 번호
    private int rolloverRow;
    
    /**
     * rollover 시 로그 테이블의 열의 색상을 변경시키기 위해 설정한다.
     * 
     * @param rolloverRow
     */
    protected void setRolloverRow(int rolloverRow) {
      this.rolloverRow = rolloverRow;
    }
    
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
      Component component = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
      if (component instanceof JLabel) {
        JLabel label = (JLabel) component;
        // One label instance paints every cell, so alignment, icon and text are reset on each
        // call. A value of an unlisted type gets no text and no icon.
        int horizontalAlignment = SwingConstants.LEFT;
        ImageIcon icon = null;
        String text = null;
        if (value instanceof Status) {
          Status status = (Status) value;
          if (status.equals(Status.SUCCESS)) {
            icon = successIcon;
            text = successText;
          } else if (status.equals(Status.FAILURE)) {
            icon = failureIcon;
            text = failureText;
          } else if (status.equals(Status.CANCEL)) {
            icon = cancelIcon;
            text = cancelText;
          }
        } else if (value instanceof Integer) {
          Integer integer = (Integer) value;
          text = integer.toString();
        } else if (value instanceof URL) {
          URL url = (URL) value;
          text = url.toExternalForm();
        } else if (value instanceof Date) {
          Date date = (Date) value;
          // A zero time is treated as no date and shown blank.
          if (date.getTime() == 0L) {
            text = "";
          } else {
            text = DateFormat.getDateTimeInstance().format(date);
          }
        } else if (value instanceof File) {
          File file = (File) value;
          text = file.getName();
        } else if (value instanceof Dimension) {
          Dimension dim = (Dimension) value;
          // A negative width or height is shown blank.
          if (dim.width >= 0 && dim.height >= 0) {
            text = ImageUtils.pixelSizeToString(dim);
            horizontalAlignment = SwingConstants.CENTER;
          }
        } else if (value instanceof String) {
          text = (String) value;
        }
        label.setHorizontalAlignment(horizontalAlignment);
        label.setIcon(icon);
        label.setText(text);
        // The tooltip repeats the text so values cut off by the column width can still be read.
        label.setToolTipText(text);
      }
      // Selection colours take precedence; rollover colours apply only to unselected rows.
      if (isSelected) { // 해당 열이 선택되어 있으면
        component.setBackground(table.getSelectionBackground());
        component.setForeground(table.getSelectionForeground());
      } else if (row == rolloverRow) { // rollover 상태면, 해당 행만 흐름선을 보여야 한다.
        component.setBackground(rolloverBackground);
        component.setForeground(rolloverForeground);
      } else {
        component.setBackground(table.getBackground());
        component.setForeground(table.getForeground());
      }
      return component;
    }
  }
  
  
  // 테이블 데이터 모델
  protected void setModel(Vector<Object> columnNames) {
    super.setModel(new DefaultTableModel(columnNames, 0) {
      // Blocks editing from the UI only. setValueAt on the model, which the sort listener uses,
      // still works.
      public boolean isCellEditable(int row, int column) { // read only
        return false;
      }
    });
  }
  
  /**
   * 지정한 컬럼의 최대폭과 선호폭을 고정시킨다.
   * 
   * @param index
   * @param width
   */
  protected void setColumnWidth(int index, int width) {
    TableColumnModel tableColumnModel = super.getColumnModel();
    TableColumn statusColumn = tableColumnModel.getColumn(index);
    // Setting the maximum as well as the preferred width stops the column from growing past width
    // when the table is resized.
    statusColumn.setMaxWidth(width);
    statusColumn.setPreferredWidth(width);
  }
  
  /**
   * 로그 테이블의 생성자
   * 
   * @param columnNames 테이블의 컬럼명
   */
  public AbstractLogTable(Object... columnNames) {
    // 컬럼명 벡터 초기화
    for (Object columnName : columnNames) {
      columnNameVector.add(columnName);
    }
    
    // 테이블 데이터 모델 설정
    setModel(columnNameVector);
    // Selection works by whole rows; getSelectedData reads only the row index.
    super.setColumnSelectionAllowed(false); // 한개의 셀(cell)만 선택되는 것을 방지한다.

    MouseAdapter mouseListener = new AbstractLogTableMouseListener();
    super.addMouseListener(mouseListener);
    super.addMouseMotionListener(mouseListener);
    
    // 각 테이블의 해더 아이콘 초기화
    ascIcon = UIManager.getIcon("Table.ascendingSortIcon");
    dscIcon = UIManager.getIcon("Table.descendingSortIcon");
    naturalIcon = UIManager.getIcon("Table.naturalSortIcon");
    
    // 기본 셀 렌더러 설정
    super.setDefaultRenderer(Object.class, new _DefaultTableCellRenderer());
    
    JTableHeader header = super.getTableHeader();
    header.addMouseListener(new TableHeaderListener(this));
    
    TableColumnModel columnModel = super.getColumnModel(); // super는 this와 동일 객체
    // Only columns that exist now get a header renderer, and setModel created them from
    // columnNames. clearHeaders casts every header renderer to TableHeaderRenderer, so this loop
    // must run first.
    int count = columnModel.getColumnCount();
    for (int i = 0; i < count; i++) {
      TableColumn column = columnModel.getColumn(i);
      column.setHeaderRenderer(new TableHeaderRenderer());
    }
    
    // 로그 테이블의 컬럼 최대폭 초기화
    setColumnWidth(columnNameVector.indexOf(COUNT_COLUMN_NAME), 80);
    // Like the count column, the result column is capped at 80. columnNames must contain both
    // names, or indexOf yields -1.
    setColumnWidth(columnNameVector.indexOf(RESULT_COLUMN_NAME), 80);
  }
  
  /**
   * 로그 테이블의 해더 렌더러
   * 
   */
  class TableHeaderRenderer extends JLabel implements TableCellRenderer {
    TableHeaderRenderer() {
      super.setHorizontalAlignment(SwingConstants.CENTER);
      super.setOpaque(true);
    }
    
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
      JTableHeader header = table.getTableHeader();
      
      Border border = null;
      Color foreground = null;
      Color background = null;
      if (hasFocus) {
        border = UIManager.getBorder("TableHeader.focusCellBorder");
        foreground = UIManager.getColor("TableHeader.focusCellForeground");
        background = UIManager.getColor("TableHeader.focusCellBackground");
      } else {
        border = UIManager.getBorder("TableHeader.cellBorder");
        foreground = header.getForeground();
        background = header.getBackground();
      }
      
      super.setBorder(border);
      super.setForeground(foreground);
      super.setBackground(background);
      
      String text = (String) value;
      
      Icon icon = null;
      // column is a view index, like sortColumn and the click index the listener stores.
      if (isSortable(column) && column == sortColumn) {
        icon = sortAsc ? ascIcon : dscIcon;
      } else {
        icon = naturalIcon;
      }
      
      setIcon(icon);
      setText(text); // 컬럼명 설정
      
      return this;
    }
  }
  
  /**
   * 지정한 해당 컬럼이 sortable한가를 반환한다. 데이터 구성에 따라서 sorting을 제외할 컬럼이 있을 경우에 사용
   * 
   * @param column
   * @return
   */
  protected boolean isSortable(int column) { // default: true
    return true;
  }
  
  /**
   * 로그 테이블의 해더 클릭 리스너<br>
   * 각 열의 헤더를 누를 때, sorting을 담당한다.
   * 
   */
  class TableHeaderListener extends MouseAdapter {
    private JTable table;
    
    public TableHeaderListener(JTable table) {
      this.table = table;
    }
    
    @Override
    public void mouseClicked(MouseEvent e) {
      TableColumnModel columnModel = table.getColumnModel(); // 테이블의 컬럼 모델
      // This is the view column under the click. getValueAt and setValueAt below use the same view
      // indexes.
      int clickedColumnIndex = columnModel.getColumnIndexAtX(e.getX()); // 클릭한 컬럼의 index
      
      // 지정한 해당 컬럼이 sortable한가를 반환한다.
      if (! isSortable(clickedColumnIndex)) {
        return;
      }
      
      // Clicking the sorted column again flips the direction. A different column keeps the current
      // direction.
      if (sortColumn == clickedColumnIndex) { // 이전과 동일한 컬럼 선택이면
        sortAsc = ! sortAsc; // toggle asc/desc
      } else { // 이전과 다른 컬럼을 선택했으면
        sortColumn = clickedColumnIndex; // 새로 선택된 컬럼에 대한 sorting
      }
      
      int rowCount = table.getRowCount();
      int columnCount = table.getColumnCount();
      
      // 현재 테이블에서 선택된 row index
      int selectedRowIndex = table.getSelectedRow();
      
      // 테이블 데이터 저장
      Vector<Object[]> dataVector = new Vector<Object[]>(rowCount);
      for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
        // The extra last slot records whether this row was selected, so the selection can follow
        // its row after sorting.
        Object[] data = new Object[columnCount + 1]; // 테이블 한 행 데이터를 추출
        for (int columnIndex = 0; columnIndex < columnCount; columnIndex++) {
          data[columnIndex] = table.getValueAt(rowIndex, columnIndex);
        }
        // 선택된 한 행에 대한 boolean 플래깅
        data[data.length - 1] = (rowIndex == selectedRowIndex);
        dataVector.add(data);
      }
      
      // sorting
      Collections.sort(dataVector, new LogComparator(sortColumn, sortAsc));
      
      // 테이블 데이터 저장
      for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
        Object[] data = dataVector.get(rowIndex);
        for (int columnIndex = 0; columnIndex < columnCount; columnIndex++) {
          // Cells are rewritten in place on the same model rows, and each count value travels with
          // its row's data.
          table.setValueAt(data[columnIndex], rowIndex, columnIndex); // sorting된 데이터를 테이블에 저장한다.
        }
        // 정렬 후 선택되었던 row를 선택하고 해당 로우화면이 보여질 수 있게 한다
        if ((Boolean) data[data.length - 1]) {
          // At most one row carries the flag, because getSelectedRow returns a single index or -1.
          table.setRowSelectionInterval(rowIndex, rowIndex);
          table.scrollRectToVisible(table.getCellRect(rowIndex, 0, true));
        }
      }
      
      // 테이블 업데이트
      table.repaint();
    }
  }
  
  /**
   * 테이블 정렬 클래스
   * 
   */
  class LogComparator implements Comparator<Object> {
    protected int sortIndex; // 기준 컬럼 index
    protected boolean sortAsc; // true: ascending, false: descending
    
    public LogComparator(int sortIndex, boolean sortAsc) {
      this.sortIndex = sortIndex;
      this.sortAsc = sortAsc;
    }
    
    public int compare(Object o1, Object o2) {
      Object[] data1 = (Object[]) o1;
      Object[] data2 = (Object[]) o2;
      
      Object value1 = data1[sortIndex];
      Object value2 = data2[sortIndex];
      
      int result = 0;
      
      // Values of different or unlisted types, null included, compare as 0 and keep their current
      // order.
      if (value1 instanceof Integer && value2 instanceof Integer) {
        Integer i1 = (Integer) value1;
        Integer i2 = (Integer) value2;
        
        result = i1.compareTo(i2);
      } else if (value1 instanceof String && value2 instanceof String) {
        String s1 = StringUtils.defaultString((String) value1);
        String s2 = StringUtils.defaultString((String) value2);
        result = s1.compareTo(s2);
      } else if (value1 instanceof Status && value2 instanceof Status) {
        Status s1 = (Status) value1;
        Status s2 = (Status) value2;
        
        result = s1.compareTo(s2);
      } else if (value1 instanceof URL && value2 instanceof URL) {
        URL url1 = (URL) value1;
        URL url2 = (URL) value2;
        
        result = (url1.toExternalForm()).compareTo(url2.toExternalForm());
      } else if (value1 instanceof Date && value2 instanceof Date) {
        Date date1 = (Date) value1;
        Date date2 = (Date) value2;
        
        result = date1.compareTo(date2);
      } else if (value1 instanceof Dimension && value2 instanceof Dimension) {
        Dimension dim1 = (Dimension) value1;
        Dimension dim2 = (Dimension) value2;
        
        // Compared by pixel area: 640x480 gives 307200. Different shapes with equal area compare
        // equal.
        Integer size1 = dim1.width * dim1.height;
        Integer size2 = dim2.width * dim2.height;
        
        result = size1.compareTo(size2);
      } else if (value1 instanceof File && value2 instanceof File) {
        File file1 = (File) value1;
        File file2 = (File) value2;
        
        String filename1 = file1.getName();
        String filename2 = file2.getName();
        
        result = filename1.compareTo(filename2);
      }
      
      // When sortAsc is true natural order is kept. When it is false the sign is flipped and rows
      // come out in reverse natural order.
      if (! sortAsc) {
        result = - result;
      }
      return result;
    }
  }
  
  /**
   * 로그 테이블에 데이터 한 행을 추가한다.
   * 
   * @param data
   */
  public void addRow(Data data) {
    // 테이블의 행 번호가 0부터 시작하므로 1 더한다.
    int rowIndex = super.getRowCount(); // 현재 행 개수
    // Count is one more than the current row count: 3 rows give 4. No model row is added here, so
    // a second call before a row is added reuses the key and replaces the earlier Data.
    int count = rowIndex + 1; // 결과 개수 칼럼에 넣을 값
    
    data.setCount(count);
    
    // The map is created lazily. clear sets it back to null, and the next addRow starts a fresh
    // one.
    synchronized (this) {
      if (dataTable == null) {
        dataTable = new ConcurrentHashMap<Integer, Data>();
      }
    }
    dataTable.put(count, data);
  }
  
  /**
   * 테이블의 데이터 및 해더 데이터를 삭제한다.
   */
  public void clear() {
    clearRows();
    clearHeaders();
    // Once rows are gone, counts restart at 1, so old entries would collide with the new keys.
    dataTable = null;
  }
  
  /**
   * 테이블의 해더 데이터를 초기화한다.
   */
  protected void clearHeaders() {
    // Restores the starting state: column 0, ascending.
    sortColumn = 0;
    sortAsc = true;
    
    TableColumnModel columnModel = super.getColumnModel();
    JTableHeader header = super.getTableHeader();
    
    int length = columnModel.getColumnCount();
    for (int i = 0; i < length; i++) {
      TableColumn column = columnModel.getColumn(i); // 컬럼 모델 얻음.
      // The cast holds only because the constructor gave every column a TableHeaderRenderer.
      TableHeaderRenderer headerRenderer = (TableHeaderRenderer) column.getHeaderRenderer();
      Icon icon = null;
      if (i == sortColumn) { // 초기화할 때는, 처음 지정된 sorting column만 해더 아이콘에 나타난다.
        icon = sortAsc ? ascIcon : dscIcon;
      }
      headerRenderer.setIcon(icon);
      header.repaint(header.getHeaderRect(i));
    }
  }
  
  /**
   * 로그 테이블의 데이터를 초기화한다.
   */
  protected void clearRows() {
    DefaultTableModel model = getDefaultTableModel();
    int rowCount = model.getRowCount();
    if (rowCount > 0) {
      // Removing from the last row down keeps the indexes of the rows still to be removed
      // unchanged.
      for (int i = rowCount - 1; i >= 0; i --) {
        model.removeRow(i);
      }
    }
  }
  
  /**
   * 로그 테이블 모델을 반환한다.
   * 
   * @return
   */
  protected DefaultTableModel getDefaultTableModel() {
    return (DefaultTableModel) super.getModel();
  }
  
  /**
   * 로그 테이블의 컬럼명 벡터를 반환한다.
   * 
   * @return
   */
  public Vector<Object> getColumnNameVector() {
    return columnNameVector;
  }
  
  @Override
  public Object getValueAt(int rowIndex, int columnIndex) {
    return super.getValueAt(rowIndex, columnIndex);
  }
  
}
