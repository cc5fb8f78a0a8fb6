/*
 * Builds the application's main window and shows the live results of one scan-and-download run at
 * a time. The constructor stacks the settings panel, the controls, two counter strips and a tabbed
 * pair of log tables, then resets every counter. A run is started by one of the start methods,
 * which create a ScanAndDownloadTask that reports each finished step to processed(Chunk) and its
 * state changes to propertyChange. STARTED locks the settings panel and menu bar. DONE unlocks
 * them, hides the progress glass pane, may run the chosen after-completion action and clears the
 * task field. The frame also observes the current Settings and rebuilds its title through
 * update().
 */
package imagedownloader.components;

import imagedownloader.Application;
import imagedownloader.ApplicationUtils;
import imagedownloader.Messages;
import imagedownloader.WindowsUtils;
import imagedownloader.components.menu.MenuBar;
import imagedownloader.properties.AfterCompletion;
import imagedownloader.properties.Options;
import imagedownloader.properties.Settings;
import imagedownloader.properties.SettingsManager;
import imagedownloader.tasks.Chunk;
import imagedownloader.tasks.DownloadTask;
import imagedownloader.tasks.ScanAndDownloadTask;
import imagedownloader.tasks.ScanTask;
import imagedownloader.tasks.TaskProcessListener;
import imagedownloader.tasks.TaskResult;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.concurrent.CancellationException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.SwingWorker;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * The main frame.
 */
public class MainFrame extends JFrame implements TaskProcessListener, IDLComponent, PropertyChangeListener {

   /**
    * Only needed while the constructor loads the window icon; it is set back to null at the end of
    * the constructor.
    */
   private ClassLoader classLoader;

   /**
    * The SettingsManager's current settings at construction time; each new task is given this same
    * object.
    */
   private Settings settings;
   private SettingsManager settingsManager;
   private Options options;

   /**
    * The running task, or null once its DONE event has been handled; propertyChange ignores events
    * from any other source.
    */
   private ScanAndDownloadTask scanAndDownloadTask;

   private SettingsComponent settingsComponent;
   private ControlsComponent controlsComponent;

   private MenuBar menuBar;
   private ProgressPane progressPane;

   /**
    * Per-run tallies of finished scan and download results by status; clearResults zeroes them
    * before each run, and the totals shown are always their sums.
    */
   private int scanSuccesses;
   private int scanFailures;
   private int scanCancels;
   private int downloadSuccesses;
   private int downloadFailures;
   private int downloadCancels;

   private JTabbedPane resultTabbedPane;

   private JLabel scansLabel;
   private JLabel scanFoundsLabel;
   private JLabel scanSuccessesLabel;
   private JLabel scanFailuresLabel;
   private JLabel scanCancelsLabel;

   private JLabel downloadsLabel;
   private JLabel downloadFoundsLabel;
   private JLabel downloadSuccessesLabel;
   private JLabel downloadFailuresLabel;
   private JLabel downloadCancelsLabel;

   private ScansTable scanLogTable;
   private JScrollPane scanLogScrollPane;
   private DownloadsTable downloadLogTable;
   private JScrollPane downloadLogScrollPane;

   public MainFrame(SettingsManager sm, Options ops) {
      this.settingsManager = sm;
      this.settings = sm.getCurrentSettings();
      // Registering as an observer lets settings changes reach update(), which refreshes the title
      // with the changed marker.
      this.settings.addObserver(this);
      this.options = ops;

      // Closing the window does nothing by itself, so the listener below can route every close
      // through ApplicationUtils.exit.
      setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
      addWindowListener(new WindowAdapter() {
         public void windowClosing(WindowEvent e) {
            ApplicationUtils.exit(settingsManager, options, MainFrame.this);
         }
      });

      this.classLoader = MainFrame.class.getClassLoader();

      // Loaded through the class loader, so icon.gif is looked up on the classpath rather than in
      // the working directory.
      final Image titleImage = Toolkit.getDefaultToolkit().getImage(classLoader.getResource("icon.gif"));
      setIconImage(titleImage);

      this.menuBar = new MenuBar(this, settingsManager, options);
      setJMenuBar(this.menuBar);

      final Container contentPane = getContentPane();
      Box baseBox = Box.createVerticalBox();
      baseBox.setBorder(new EmptyBorder(2, 2, 2, 2));
      // The order of adds sets the top-to-bottom layout, with 2-pixel struts between sections.
      this.settingsComponent = new SettingsComponent(this, settings);
      ComponentUtils.addComponentToBox(baseBox, this.settingsComponent);
      ComponentUtils.addComponentToBox(baseBox, (JComponent) Box.createVerticalStrut(2));
      this.controlsComponent = new ControlsComponent(settings, options, this);
      ComponentUtils.addComponentToBox(baseBox, this.controlsComponent);
      ComponentUtils.addComponentToBox(baseBox, (JComponent) Box.createVerticalStrut(2));
      // The indicator and log builders must run before clearResults below, because they create the
      // labels and tables it resets.
      ComponentUtils.addComponentToBox(baseBox, createScanIndicatorBox());
      ComponentUtils.addComponentToBox(baseBox, (JComponent) Box.createVerticalStrut(2));
      ComponentUtils.addComponentToBox(baseBox, createDownloadIndicatorBox());
      ComponentUtils.addComponentToBox(baseBox, (JComponent) Box.createVerticalStrut(2));
      ComponentUtils.addComponentToBox(baseBox, createResultsTabbedPane());
      ComponentUtils.addComponentToBox(baseBox, (JComponent) Box.createVerticalStrut(2));
      contentPane.add(baseBox);

      this.progressPane = new ProgressPane();
      // The progress pane covers the frame as its glass pane; start and stop show and hide it over
      // the content.
      setGlassPane(progressPane);

      // Fills the settings panel, sets the title and zeroes all counters, so the first view
      // matches a fresh run.
      reloadSettings();
      update();
      clearResults();

      this.classLoader = null;
   }

   public void startProgress() {
      this.progressPane.start();
   }

   public void stopProgress() {
      this.progressPane.stop();
   }

   /**
    * Builds the results tabs in a fixed order: the scan log is at index 0, which propertyChange
    * selects when a run starts, and the download log is at index 1.
    */
   private JTabbedPane createResultsTabbedPane() {
      resultTabbedPane = new IDLTabbedPane(false);
      JComponent[] resultTabComponents = new JComponent[]{
            createScanLogBox(),
            createDownloadLogBox()
      };
      for (JComponent tabComponent : resultTabComponents) {
         // The inner box's name ("Scans" or "Downloads") is passed on, and the tab title is then
         // looked up in Messages using the name read from the wrapper that createTabBox returns.
         tabComponent = ComponentUtils.createTabBox(tabComponent.getName(), new JComponent[]{tabComponent}, false, false);
         resultTabbedPane.addTab(Messages.get(tabComponent.getName()), tabComponent);
      }
      return resultTabbedPane;
   }

   /**
    * Called for each chunk a task reports. A scan or download result adds one log row and raises
    * the matching status counter; a ScansResult only replaces the found totals. A chunk with no
    * result, or of any other type, changes nothing.
    */
   public void processed(Chunk chunk) {
      TaskResult result = chunk.getResult();
      if (result != null) {
         TaskResult.Status status = result.getStatus();
         // For example, after two successful scans and one failed scan, the success label reads 2,
         // the failure label 1, and the total label 3.
         if (result instanceof ScanTask.Result) {
            ScanTask.Result scanResult = (ScanTask.Result) result;
            scanLogTable.addRow(new ScansTable.Data(status, scanResult.getStatusReason(), scanResult.getResponseUrlDataSource().getUrl()));
            if (status.equals(TaskResult.Status.SUCCESS)) {
               scanSuccesses++;
               scanSuccessesLabel.setText(String.valueOf(scanSuccesses));
            } else if (status.equals(TaskResult.Status.FAILURE)) {
               scanFailures++;
               scanFailuresLabel.setText(String.valueOf(scanFailures));
            } else if (status.equals(TaskResult.Status.CANCEL)) {
               scanCancels++;
               scanCancelsLabel.setText(String.valueOf(scanCancels));
            }
            // The total is recomputed from the three counters after every scan result and is never
            // stored separately.
            scansLabel.setText(String.valueOf(getScans()));
         } else if (result instanceof DownloadTask.Result) {
            DownloadTask.Result downloadResult = (DownloadTask.Result) result;
            downloadLogTable.addRow(new DownloadsTable.Data(status, result.getStatusReason(), downloadResult.getRequestUrl().getUrl(), downloadResult.getLastModifiedDate(), downloadResult.getFile(), downloadResult.getPixelSize()));
            if (status.equals(TaskResult.Status.SUCCESS)) {
               downloadSuccesses++;
               downloadSuccessesLabel.setText(String.valueOf(downloadSuccesses));
            } else if (status.equals(TaskResult.Status.FAILURE)) {
               downloadFailures++;
               downloadFailuresLabel.setText(String.valueOf(downloadFailures));
            } else if (status.equals(TaskResult.Status.CANCEL)) {
               downloadCancels++;
               downloadCancelsLabel.setText(String.valueOf(downloadCancels));
            }
            downloadsLabel.setText(String.valueOf(getDownloads()));
         } else if (result instanceof ScanAndDownloadTask.ScansResult) {
            ScanAndDownloadTask.ScansResult scansResult = (ScanAndDownloadTask.ScansResult) result;

            int scanFounds = scansResult.getPageFounds();
            this.scanFoundsLabel.setText(String.valueOf(scanFounds));

            int downloadFounds = scansResult.getImageFounds();
            this.downloadFoundsLabel.setText(String.valueOf(downloadFounds));
         }
      }
   }

   private int getScans() {
      return scanSuccesses + scanFailures + scanCancels;
   }

   private int getDownloads() {
      return downloadSuccesses + downloadFailures + downloadCancels;
   }

   /**
    * Resets the six counters, all ten indicator labels and both log tables. Each start method
    * calls it, so every run begins at zero.
    */
   public void clearResults() {
      int defaultValue = 0;
      this.scanSuccesses = defaultValue;
      this.scanFailures = defaultValue;
      this.scanCancels = defaultValue;
      this.downloadSuccesses = defaultValue;
      this.downloadFailures = defaultValue;
      this.downloadCancels = defaultValue;

      String defaultLabelText = "0";
      this.scansLabel.setText(defaultLabelText);
      this.scanFoundsLabel.setText(defaultLabelText);
      this.scanSuccessesLabel.setText(defaultLabelText);
      this.scanFailuresLabel.setText(defaultLabelText);
      this.scanCancelsLabel.setText(defaultLabelText);
      this.downloadFoundsLabel.setText(defaultLabelText);
      this.downloadsLabel.setText(defaultLabelText);
      this.downloadSuccessesLabel.setText(defaultLabelText);
      this.downloadFailuresLabel.setText(defaultLabelText);
      this.downloadCancelsLabel.setText(defaultLabelText);

      this.scanLogTable.clear();
      this.downloadLogTable.clear();
   }

   /**
    * Builds the scan strip from left to right: the total done, "Of", the pages found, a double
    * separator, then success, failure and cancel counts, each followed by a separator. The glue at
    * the end keeps the cells packed to the left.
    */
   private JComponent createScanIndicatorBox() {
      int width = 80;
      int headerWidthDenominator = 2;

      Box box = Box.createHorizontalBox();
      // The unbounded width with a 22-pixel height lets the strip stretch sideways in the vertical
      // base box without growing taller.
      box.setMaximumSize(new Dimension(Integer.MAX_VALUE, 22));
      box.setBorder(BorderFactory.createCompoundBorder(new LineBorder(MetalLookAndFeel.getControlDarkShadow()), new EmptyBorder(2, 2, 2, 2)));

      this.scansLabel = ComponentUtils.createBasicLabel();
      scansLabel.setName("Scans");
      scansLabel.setHorizontalAlignment(JLabel.RIGHT);
      scansLabel.setMinimumSize(new Dimension(width, 22));
      scansLabel.setMaximumSize(new Dimension(width, 22));
      scansLabel.setPreferredSize(new Dimension(width, 22));
      scansLabel.setSize(new Dimension(width, 22));
      // The count cells are 80 pixels wide; width is then set to 16 for the narrow "Of" label and
      // set back to 80 for the cells after it.
      ComponentUtils.addComponentToBoxWithLabel(box, scansLabel, true, headerWidthDenominator);

      width = 16;
      JLabel perLabel = ComponentUtils.createBasicLabel();
      perLabel.setText("Of");
      perLabel.setHorizontalAlignment(JLabel.CENTER);
      perLabel.setMinimumSize(new Dimension(width, 0));
      perLabel.setMaximumSize(new Dimension(width, 22));
      perLabel.setPreferredSize(new Dimension(width, 22));
      perLabel.setSize(new Dimension(width, 22));
      ComponentUtils.addComponentToBox(box, perLabel);

      width = 80;
      this.scanFoundsLabel = ComponentUtils.createBasicLabel();
      scanFoundsLabel.setHorizontalAlignment(JLabel.RIGHT);
      // The found label has no name and is added without a caption, so it reads as the second half
      // of "done Of found".
      scanFoundsLabel.setMinimumSize(new Dimension(width, 0));
      scanFoundsLabel.setMaximumSize(new Dimension(width, 22));
      scanFoundsLabel.setPreferredSize(new Dimension(width, 22));
      scanFoundsLabel.setSize(new Dimension(width, 22));
      ComponentUtils.addComponentToBox(box, scanFoundsLabel);

      ComponentUtils.addComponentToBox(box, (JComponent) Box.createHorizontalStrut(2));
      ComponentUtils.addComponentToBox(box, new JSeparator(JSeparator.VERTICAL));
      ComponentUtils.addComponentToBox(box, (JComponent) Box.createHorizontalStrut(2));

      // Two vertical separators split by a strut divide the progress pair from the status counts.
      ComponentUtils.addComponentToBox(box, new JSeparator(JSeparator.VERTICAL));

      ComponentUtils.addComponentToBox(box, (JComponent) Box.createHorizontalStrut(2));

      this.scanSuccessesLabel = ComponentUtils.createBasicLabel();
      scanSuccessesLabel.setName("ScanSuccesses");
      scanSuccessesLabel.setHorizontalAlignment(JLabel.RIGHT);
      scanSuccessesLabel.setMinimumSize(new Dimension(width, 22));
      scanSuccessesLabel.setMaximumSize(new Dimension(width, 22));
      scanSuccessesLabel.setPreferredSize(new Dimension(width, 22));
      scanSuccessesLabel.setSize(new Dimension(width, 22));
      ComponentUtils.addComponentToBoxWithLabel(box, scanSuccessesLabel, true, headerWidthDenominator);

      ComponentUtils.addComponentToBox(box, (JComponent) Box.createHorizontalStrut(2));
      ComponentUtils.addComponentToBox(box, new JSeparator(JSeparator.VERTICAL));
      ComponentUtils.addComponentToBox(box, (JComponent) Box.createHorizontalStrut(2));

      this.scanFailuresLabel = ComponentUtils.createBasicLabel();
      scanFailuresLabel.setName("ScanFailures");
      scanFailuresLabel.setHorizontalAlignment(JLabel.RIGHT);
      scanFailuresLabel.setMinimumSize(new Dimension(width, 22));
      scanFailuresLabel.setMaximumSize(new Dimension(width, 22));
      scanFailuresLabel.setPreferredSize(new Dimension(width, 22));
      scanFailuresLabel.setSize(new Dimension(width, 22));
      ComponentUtils.addComponentToBoxWithLabel(box, scanFailuresLabel, true, headerWidthDenominator);

      ComponentUtils.addComponentToBox(box, (JComponent) Box.createHorizontalStrut(2));
      ComponentUtils.addComponentToBox(box, new JSeparator(JSeparator.VERTICAL));
      ComponentUtils.addComponentToBox(box, (JComponent) Box.createHorizontalStrut(2));

      this.scanCancelsLabel = ComponentUtils.createBasicLabel();
      scanCancelsLabel.setName("ScanCancels");
      scanCancelsLabel.setHorizontalAlignment(JLabel.RIGHT);
      scanCancelsLabel.setMinimumSize(new Dimension(width, 22));
      scanCancelsLabel.setMaximumSize(new Dimension(width, 22));
      scanCancelsLabel.setPreferredSize(new Dimension(width, 22));
      scanCancelsLabel.setSize(new Dimension(width, 22));
      ComponentUtils.addComponentToBoxWithLabel(box, scanCancelsLabel, true, headerWidthDenominator);

      ComponentUtils.addComponentToBox(box, (JComponent) Box.createHorizontalStrut(2));
      ComponentUtils.addComponentToBox(box, new JSeparator(JSeparator.VERTICAL));

      ComponentUtils.addComponentToBox(box, (JComponent) Box.createHorizontalGlue());

      return box;
   }

   /**
    * The box's name doubles as the Messages key for its tab title in createResultsTabbedPane.
    */
   private Box createScanLogBox() {
      Box box = Box.createVerticalBox();
      box.setName("Scans");
      this.scanLogTable = new ScansTable();
      this.scanLogScrollPane = new JScrollPane(this.scanLogTable);
      // The vertical scrollbar is always shown, so the table width does not change when rows begin
      // to overflow.
      this.scanLogScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
      box.add(this.scanLogScrollPane);
      return box;
   }

   /**
    * Mirrors createScanIndicatorBox for downloads: downloads done, "Of", images found, then
    * success, failure and cancel counts in the same widths and 22-pixel height.
    */
   private JComponent createDownloadIndicatorBox() {
      int width = 80;
      int headerWidthDenominator = 2;

      Box box = Box.createHorizontalBox();
      box.setMaximumSize(new Dimension(Integer.MAX_VALUE, 22));
      box.setBorder(BorderFactory.createCompoundBorder(new LineBorder(MetalLookAndFeel.getControlDarkShadow()), new EmptyBorder(2, 2, 2, 2)));

      this.downloadsLabel = ComponentUtils.createBasicLabel();
      downloadsLabel.setName("Downloads");
      downloadsLabel.setHorizontalAlignment(JLabel.RIGHT);
      downloadsLabel.setMinimumSize(new Dimension(width, 0));
      downloadsLabel.setMaximumSize(new Dimension(width, 22));
      downloadsLabel.setPreferredSize(new Dimension(width, 22));
      downloadsLabel.setSize(new Dimension(width, 22));
      ComponentUtils.addComponentToBoxWithLabel(box, downloadsLabel, true, headerWidthDenominator);

      width = 16;
      JLabel perLabel = ComponentUtils.createBasicLabel();
      perLabel.setText("Of");
      perLabel.setHorizontalAlignment(JLabel.CENTER);
      perLabel.setMinimumSize(new Dimension(width, 0));
      perLabel.setMaximumSize(new Dimension(width, 22));
      perLabel.setPreferredSize(new Dimension(width, 22));
      perLabel.setSize(new Dimension(width, 22));
      ComponentUtils.addComponentToBox(box, perLabel);

      width = 80;
      this.downloadFoundsLabel = ComponentUtils.createBasicLabel();
      downloadFoundsLabel.setHorizontalAlignment(JLabel.RIGHT);
      downloadFoundsLabel.setMinimumSize(new Dimension(width, 0));
      downloadFoundsLabel.setMaximumSize(new Dimension(width, 22));
      downloadFoundsLabel.setPreferredSize(new Dimension(width, 22));
      downloadFoundsLabel.setSize(new Dimension(width, 22));
      ComponentUtils.addComponentToBox(box, downloadFoundsLabel);

      ComponentUtils.addComponentToBox(box, (JComponent) Box.createHorizontalStrut(2));
      ComponentUtils.addComponentToBox(box, new JSeparator(JSeparator.VERTICAL));
      ComponentUtils.addComponentToBox(box, (JComponent) Box.createHorizontalStrut(2));

      ComponentUtils.addComponentToBox(box, new JSeparator(JSeparator.VERTICAL));

      ComponentUtils.addComponentToBox(box, (JComponent) Box.createHorizontalStrut(2));

      this.downloadSuccessesLabel = ComponentUtils.createBasicLabel();
      downloadSuccessesLabel.setName("DownloadSuccesses");
      downloadSuccessesLabel.setHorizontalAlignment(JLabel.RIGHT);
      downloadSuccessesLabel.setMinimumSize(new Dimension(width, 0));
      downloadSuccessesLabel.setMaximumSize(new Dimension(width, 22));
      downloadSuccessesLabel.setPreferredSize(new Dimension(width, 22));
      downloadSuccessesLabel.setSize(new Dimension(width, 22));
      ComponentUtils.addComponentToBoxWithLabel(box, downloadSuccessesLabel, true, headerWidthDenominator);

      ComponentUtils.addComponentToBox(box, (JComponent) Box.createHorizontalStrut(2));
      ComponentUtils.addComponentToBox(box, new JSeparator(JSeparator.VERTICAL));
      ComponentUtils.addComponentToBox(box, (JComponent) Box.createHorizontalStrut(2));

      this.downloadFailuresLabel = ComponentUtils.createBasicLabel();
      downloadFailuresLabel.setName("DownloadFailures");
      downloadFailuresLabel.setHorizontalAlignment(JLabel.RIGHT);
      downloadFailuresLabel.setMinimumSize(new Dimension(width, 0));
      downloadFailuresLabel.setMaximumSize(new Dimension(width, 22));
      downloadFailuresLabel.setPreferredSize(new Dimension(width, 22));
      downloadFailuresLabel.setSize(new Dimension(width, 22));
      ComponentUtils.addComponentToBoxWithLabel(box, downloadFailuresLabel, true, headerWidthDenominator);

      ComponentUtils.addComponentToBox(box, (JComponent) Box.createHorizontalStrut(2));
      ComponentUtils.addComponentToBox(box, new JSeparator(JSeparator.VERTICAL));
      ComponentUtils.addComponentToBox(box, (JComponent) Box.createHorizontalStrut(2));

      this.downloadCancelsLabel = ComponentUtils.createBasicLabel();
      downloadCancelsLabel.setName("DownloadCancels");
      downloadCancelsLabel.setHorizontalAlignment(JLabel.RIGHT);
      downloadCancelsLabel.setMinimumSize(new Dimension(width, 0));
      downloadCancelsLabel.setMaximumSize(new Dimension(width, 22));
      downloadCancelsLabel.setPreferredSize(new Dimension(width, 22));
      downloadCancelsLabel.setSize(new Dimension(width, 22));
      ComponentUtils.addComponentToBoxWithLabel(box, downloadCancelsLabel, true, headerWidthDenominator);

      ComponentUtils.addComponentToBox(box, (JComponent) Box.createHorizontalStrut(2));
      ComponentUtils.addComponentToBox(box, new JSeparator(JSeparator.VERTICAL));

      ComponentUtils.addComponentToBox(box, (JComponent) Box.createHorizontalGlue());

      return box;
   }

   /**
    * Unlike the scan log, this table is placed in a DownloadsScrollPane, and no scrollbar policy
    * is set here.
    */
   private Box createDownloadLogBox() {
      Box box = Box.createVerticalBox();
      box.setName("Downloads");
      this.downloadLogTable = new DownloadsTable();
      this.downloadLogScrollPane = new DownloadsScrollPane(this.downloadLogTable);
      box.add(this.downloadLogScrollPane);
      return box;
   }

   /**
    * Without a file, the Messages text for "Untitled" is shown. Otherwise every ".settings" in the
    * file name is removed, so "weekly.settings" becomes "weekly".
    */
   private String getDisplaySettingsName() {
      File file = this.settingsManager.getFile();
      if (file == null) {
         return Messages.get("Untitled");
      } else {
         return file.getName().replace(".settings", "");
      }
   }

   /**
    * Runs the action chosen in the settings after a run that was not a test and was not cancelled.
    * Any other AfterCompletion value does nothing.
    */
   private void doAfterCompletion() {
      AfterCompletion afterCompletion = settings.getAfterCompletion();
      if (afterCompletion.equals(AfterCompletion.CLOSE)) {
         // Ends the JVM directly with status 0, without going through ApplicationUtils.exit as a
         // window close does.
         System.exit(0);
      } else if (afterCompletion.equals(AfterCompletion.SLEEP)) {
         WindowsUtils.sleep();
      } else if (afterCompletion.equals(AfterCompletion.CLOSE_AND_SLEEP)) {
         // Sleep is requested first, and the program only exits after WindowsUtils.sleep returns.
         WindowsUtils.sleep();
         System.exit(0);
      } else if (afterCompletion.equals(AfterCompletion.SHUTDOWN)) {
         WindowsUtils.shutdown(0L);
      }
   }

   /**
    * Called as the settings observer and once from the constructor; at present it only rebuilds
    * the title.
    */
   public void update() {
      this.updateTitle();
   }

   public void updateTitle() {
      String settingsName = this.getDisplaySettingsName();
      String changed = this.settingsManager.hasChanged() ? Messages.get("Changed") : "";
      // With an unchanged file named "a.settings", the title is the application name followed by "
      // - a -". When the manager reports changes, the Messages "Changed" text is placed just
      // before "a".
      setTitle(Application.get("Name") + String.format("  - %s%s -", changed, settingsName));
   }

   public void reloadSettings() {
      settingsComponent.reloadSettings();
   }

   /**
    * Same as startScanAndDownloadTask except that the args are marked as a test. The DONE handling
    * then skips the after-completion action.
    */
   public void startTestConnectionTask() {
      try {
         clearResults();
         ScanAndDownloadTask.Args scanAndDownloadTaskArgs = new ScanAndDownloadTask.Args();
         scanAndDownloadTaskArgs.setSettings(settings);
         scanAndDownloadTaskArgs.setOptions(this.options);
         scanAndDownloadTaskArgs.setTest(true);
         scanAndDownloadTaskArgs.setProcessListener(this);
         // A new task replaces the field, so propertyChange follows only this task. This frame
         // receives the processed chunks and the state events, and the controls panel also
         // receives the state events.
         this.scanAndDownloadTask = new ScanAndDownloadTask(scanAndDownloadTaskArgs);
         this.scanAndDownloadTask.addPropertyChangeListener(this);
         this.scanAndDownloadTask.addPropertyChangeListener(this.controlsComponent);
         // execute runs the task on a SwingWorker background thread. Locking and unlocking follow
         // from its STARTED and DONE events, not from this method.
         this.scanAndDownloadTask.execute();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Starts a real run with the current settings and options after clearing the previous results.
    * The task itself and its events follow the same path as the test run.
    */
   public void startScanAndDownloadTask() {
      try {
         clearResults();
         ScanAndDownloadTask.Args scanAndDownloadTaskArgs = new ScanAndDownloadTask.Args();
         scanAndDownloadTaskArgs.setSettings(settings);
         scanAndDownloadTaskArgs.setOptions(this.options);
         scanAndDownloadTaskArgs.setProcessListener(this);
         this.scanAndDownloadTask = new ScanAndDownloadTask(scanAndDownloadTaskArgs);
         this.scanAndDownloadTask.addPropertyChangeListener(this);
         this.scanAndDownloadTask.addPropertyChangeListener(this.controlsComponent);
         this.scanAndDownloadTask.execute();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public void cancelTask() {
      // The task is taken here, as DONE may clear the field before the thread below runs.
      final ScanAndDownloadTask task = this.scanAndDownloadTask;
      // Cancellation is done on a separate thread that first shows the progress pane, so the pane
      // covers the frame until the DONE event hides it.
      new Thread(new Runnable() {
         public void run() {
            MainFrame.this.progressPane.start();
            // A task that has already ended is not cancelled, and its DONE may have hidden the
            // pane before it was shown here.
            if (!task.cancel(false)) {
               MainFrame.this.progressPane.setVisible(false);
            }
         }
      }).start();
   }

   /**
    * Only the settings panel and the menu bar are listed; the controls and the result tabs are not
    * in this list.
    */
   public Component[] getLockableChildren() {
      return new Component[]{
            this.settingsComponent,
            this.menuBar
      };
   }

   /**
    * Reacts to every property event from the current task by reading the task's state. Any
    * STARTED-time event, including progress updates, therefore repeats the lock and the tab
    * selection.
    */
   public void propertyChange(PropertyChangeEvent evt) {
      if (evt.getSource() == this.scanAndDownloadTask) {
         SwingWorker.StateValue state = this.scanAndDownloadTask.getState();
         if (SwingWorker.StateValue.STARTED.equals(state)) {
            ComponentUtils.lock(true, this);
            // Index 0 is the scan log, so each run opens on the scan tab.
            resultTabbedPane.setSelectedIndex(0);
         } else if (SwingWorker.StateValue.DONE.equals(state)) {
            boolean cancelled = false;
            try {
               // get() only returns the outcome here, since the task is already done. It throws
               // CancellationException for a cancelled task, and a task that failed with an
               // exception is logged and still counts as not cancelled.
               this.scanAndDownloadTask.get();
            } catch (CancellationException e) {
               cancelled = true;
            } catch (Exception e) {
               e.printStackTrace();
            }
            ComponentUtils.lock(false, this);
            // Hiding the pane here also removes the one shown by cancelTask.
            progressPane.setVisible(false);
            if (!scanAndDownloadTask.isTest() && !cancelled) {
               doAfterCompletion();
            }
            // Clearing the field makes any later event from this task fail the source check above.
            this.scanAndDownloadTask = null;
         }
      }
   }

}
