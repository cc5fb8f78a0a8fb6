/*
 * Base for settings tasks run as a Callable: a subclass supplies doTask, and call() then refreshes
 * the main frame on the event dispatch thread. The boolean from doTask says whether settings
 * changed, and that decides whether the frame's results are cleared before the frame is updated
 * and its settings reloaded. call() returns true only when doTask throws CancellationException,
 * and in that case no refresh happens. All subclasses share one static file chooser limited to
 * directories and *.settings files.
 */
package imagedownloader.tasks;

import imagedownloader.components.ComponentUtils;
import imagedownloader.components.MainFrame;
import imagedownloader.properties.SettingsManager;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

public abstract class AbstractSettingsTask implements Callable<Boolean> {
    
    /**
     * Static, so one chooser and the directory it last showed are shared by every subclass and
     * instance; the static block below configures it once, when the class loads.
     */
    protected static JFileChooser settingsFileChooser = new JFileChooser();
    
    static {
        settingsFileChooser.setAcceptAllFileFilterUsed(false); // Force *.settings file only to be shown.        
        settingsFileChooser.setFileFilter(new FileFilter() {
            @Override
            public boolean accept(final File f) {
                // Directories must pass so the user can navigate; the suffix match is
                // case-sensitive, so "a.SETTINGS" is hidden.
                return f.isDirectory() || f.getName().endsWith(".settings"); // Custom file extension.
            }
            
            @Override
            public String getDescription() {
                return "Settings File"; // File extension needs to be explained here.
            }
        });
    }
    
    protected SettingsManager settingsManager;
    protected MainFrame parent;
    
    public AbstractSettingsTask(SettingsManager settingsManager, MainFrame parent) {
        this.settingsManager = settingsManager;
        this.parent = parent;
    }
    
    /**
     * Returns false after a completed task even if invokeAndWait fails, because that failure is
     * only printed.
     */
    public Boolean call() {

        try {
            boolean changed = doTask();
            Runnable onCompletionTask = new OnCompletionTask(settingsManager, parent, changed);
            // On the event dispatch thread the UI refresh runs inline; otherwise call() waits until
            // the event thread has run it.
            if (SwingUtilities.isEventDispatchThread()) {
                onCompletionTask.run();
            } else {
                try {
                    SwingUtilities.invokeAndWait(onCompletionTask);
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        } catch(CancellationException ce){
            return true;
        }
        return false;
    }

    protected abstract boolean doTask() throws CancellationException;
    
    static protected class OnCompletionTask implements Runnable {
        
        protected SettingsManager settingsManager;
        protected MainFrame parent;
        protected boolean changed;

        protected OnCompletionTask(SettingsManager settingsManager, MainFrame parent,
                boolean changed) {
            this.settingsManager = settingsManager;
            this.parent = parent;
            this.changed = changed;            
        }

        @Override
        public void run() {
            // Clear the download results.
            if(changed){
                parent.clearResults();
            }
            
            // Runs whether or not anything changed, so after every completed task the frame is
            // updated and reloads its settings.
            ComponentUtils.update(parent);
            parent.reloadSettings();
        }
    }
}
