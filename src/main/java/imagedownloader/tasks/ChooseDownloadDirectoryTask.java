/*
 * Lets the user pick a download directory with a shared, directories-only chooser, then writes the
 * chosen absolute path into the given text component and persists it under the "DownloadDirectory"
 * default. The Boolean result follows the settings tasks' convention: false when a directory was
 * approved, true when the dialog was cancelled or closed.
 */
package imagedownloader.tasks;

import imagedownloader.Defaults;
import imagedownloader.properties.Settings;

import java.io.File;
import java.util.concurrent.Callable;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.apache.commons.lang.StringUtils;

public class ChooseDownloadDirectoryTask implements Callable<Boolean> {
    
    protected static JFileChooser downloadDirectoryFileChooser = new JFileChooser();
    
    static {
        downloadDirectoryFileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    }

    protected Settings settings;
    protected JFrame parent;
    protected JTextComponent textComponent;

    public ChooseDownloadDirectoryTask(Settings settings, JFrame parent, JTextComponent textComponent) {
        this.settings = settings;
        this.parent = parent;
        this.textComponent = textComponent;
    }

    @Override
    public Boolean call() throws Exception {
        // When the settings hold a valid directory, the start directory comes from the text
        // component rather than from the settings. Otherwise the saved default is used only if it
        // is non-blank and exists; failing that, the chooser keeps the directory it last showed.
        if(settings.isValidDownloadDirectory()){
            downloadDirectoryFileChooser.setCurrentDirectory(new File(textComponent.getText()));
        } else {
            String defaultDownloadDirectoryPath = Defaults.get("DownloadDirectory");
            if(StringUtils.isNotBlank(defaultDownloadDirectoryPath)){
                File defaultDownloadDirectory = new File(defaultDownloadDirectoryPath);
                if(defaultDownloadDirectory.exists()){
                    downloadDirectoryFileChooser.setCurrentDirectory(defaultDownloadDirectory); 
                }
            }
        }

        // A one-element array carries the dialog result out of the anonymous Runnable.
        // invokeAndWait blocks until the dialog closes, so call() must run off the event dispatch
        // thread, where invokeAndWait throws an Error.
        final int[] result = new int[1];
        SwingUtilities.invokeAndWait(new Runnable() {
    
            @Override
            public void run() {
                result[0] = downloadDirectoryFileChooser.showOpenDialog(parent);
            }
        });
        
        int state = result[0];
        if (state == JFileChooser.APPROVE_OPTION) {
            File selectedDirectory = downloadDirectoryFileChooser.getSelectedFile();
            textComponent.setText(selectedDirectory.getAbsolutePath());       
            Defaults.set("DownloadDirectory", selectedDirectory.getAbsolutePath());
            Defaults.save();
            return false; // Selection not cancelled.
        }
        return true; // Selection cancelled.
    }
}
