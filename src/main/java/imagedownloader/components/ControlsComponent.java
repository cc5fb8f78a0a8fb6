/*
 * Horizontal control strip with an open-downloads button on the left, then glue, then Test, Start
 * and Cancel on the right. Clicks on the last three go to the MainFrame's task methods. update()
 * enables the buttons from the Settings and Options this strip observes. As a
 * PropertyChangeListener it follows a ScanAndDownloadTask's state: on start it locks the strip
 * except Cancel, and when done it reverses that and moves focus back to Test or Start.
 */
package imagedownloader.components;

import imagedownloader.Button;
import imagedownloader.Messages;
import imagedownloader.actions.OpenDownloadDirectoryAction;
import imagedownloader.properties.Options;
import imagedownloader.properties.Settings;
import imagedownloader.tasks.ScanAndDownloadTask;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.SwingWorker;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.plaf.metal.MetalLookAndFeel;

public class ControlsComponent extends Box
  implements IDLComponent, PropertyChangeListener
{
  private Button downloadsButton;
  private Button testButton;
  private Button startButton;
  private Button cancelButton;

  private MainFrame parent;

  private Settings settings;
  private Options options;

  /**
   * The observers are registered before the fields are set. initComponent must run before update,
   * because update reads the buttons.
   */
  public ControlsComponent(Settings settings, Options options, MainFrame parent) {
    super(BoxLayout.X_AXIS);
    settings.addObserver(this);
    options.addObserver(this);

    this.settings = settings;
    this.options = options;

    this.parent = parent;
    initComponent();
    update();
  }

  protected void initComponent() {
    // Unlimited width but 22 pixels high, so the strip stretches across its parent and stays one
    // row tall.
    super.setMaximumSize(new Dimension(Integer.MAX_VALUE, 22));
    super.setBorder(BorderFactory.createCompoundBorder(new LineBorder(MetalLookAndFeel.getControlDarkShadow()), new EmptyBorder(2, 2, 2, 2)));

    // The empty text is replaced by the action set next, which supplies the button's label and
    // behaviour.
    downloadsButton = new Button("");
    downloadsButton.setAction(new OpenDownloadDirectoryAction(settings));
    MnemonicUtils.setMnemonic(downloadsButton, KeyEvent.VK_D);
    super.add(downloadsButton);

    // Glue takes the spare width, pushing the next three buttons to the right edge.
    super.add(Box.createHorizontalGlue());

    testButton = new Button(Messages.get("Test"));
    MnemonicUtils.setMnemonic(testButton, KeyEvent.VK_T);
    testButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        ControlsComponent.this.parent.startTestConnectionTask();
      }
    });
    super.add(testButton);

    startButton = new Button(Messages.get("Start"));
    MnemonicUtils.setMnemonic(startButton, KeyEvent.VK_S);
    startButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        ControlsComponent.this.parent.startScanAndDownloadTask();
      }
    });
    super.add(startButton);

    cancelButton = new Button(Messages.get("Cancel"));
    MnemonicUtils.setMnemonic(cancelButton, KeyEvent.VK_C);
    cancelButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        ControlsComponent.this.parent.cancelTask();
      }
    });
    super.add(cancelButton);
  }

  /**
   * Cancel always starts disabled here; only a task's STARTED state unlocks it.
   */
  public void update()
  {
    boolean isValidDownloadDirectory = this.settings.isValidDownloadDirectory();
    downloadsButton.setEnabled(isValidDownloadDirectory);

    startButton.setEnabled(ScanAndDownloadTask.readyToScanAndDownload(this.settings, this.options));
    testButton.setEnabled(ScanAndDownloadTask.readyToTestConnection(this.settings, this.options));
    cancelButton.setEnabled(false);
  }

  public void propertyChange(PropertyChangeEvent evt)
  {
    Object source = evt.getSource();
    // Events from any other source, and properties other than "state", are ignored.
    if (source instanceof ScanAndDownloadTask) {
      ScanAndDownloadTask task = (ScanAndDownloadTask)source;
      if ("state".equals(evt.getPropertyName())) {
        SwingWorker.StateValue state = (SwingWorker.StateValue)evt.getNewValue();

        if (SwingWorker.StateValue.STARTED.equals(state)) {
          // Locking the whole strip before unlocking Cancel is what leaves Cancel usable; in the
          // other order Cancel would end up locked too.
          ComponentUtils.lock(true, this);
          ComponentUtils.lock(false, cancelButton);
          cancelButton.grabFocus(); } else {
          if (SwingWorker.StateValue.DONE.equals(state)) {
            ComponentUtils.lock(false, this);
            ComponentUtils.lock(true, cancelButton);
            // Focus returns to the button matching the kind of task that just ended.
            if (task.isTest())
              testButton.grabFocus();
            else
              startButton.grabFocus();
          }
        }
      }
    }
  }

  /**
   * Only Start and Test are listed here.
   */
  public Component[] getLockableChildren() {
    return new Component[] { startButton, testButton };
  }
}
