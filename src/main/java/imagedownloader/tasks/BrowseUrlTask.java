/*
 * Opens a URL in the system's default browser through java.awt.Desktop; it does nothing for a null
 * URL and shows any failure from URI conversion or browsing in an error dialog.
 */
package imagedownloader.tasks;

import imagedownloader.components.dialogs.DialogUtils;

import java.awt.Desktop;
import java.net.URI;
import java.net.URL;

public class BrowseUrlTask implements Runnable {
    
    private URL url;

    public BrowseUrlTask(URL url) {
        this.url = url;
    }
    
    @Override
    public void run() {
        
        if(url == null){
            return;
        }
        
        Desktop desktop = Desktop.getDesktop();
        try {
                desktop.browse(new URI(url.toExternalForm()));
        }
        catch(Exception e) {
            DialogUtils.showErrorDialog(e.getLocalizedMessage());
            e.printStackTrace();
        }
    }
}
