/*
 * Keeps the Settings being edited, a snapshot taken at the last new, load or save, and the file
 * they belong to. newSettings, loadSettings, saveSettings and Loader.run each end with backup(),
 * so hasChanged() compares the current edits against that snapshot. A null file means the settings
 * have not yet been loaded or saved.
 */
package imagedownloader.properties;

import java.io.File;

public class SettingsManager {

    protected File file;
    protected Settings originalSettings = new Settings();
    protected Settings currentSettings = new Settings();

    public boolean hasSaved() {
        return file != null;
    }

    public boolean isNewSettings() {
        return !hasSaved() && currentSettings.equals(Settings.getDefaultSettings());
    }

    private void backup() {
        currentSettings.copy(originalSettings);
    }

    public void newSettings() {
        file = null;
        Settings.getDefaultSettings().copy(currentSettings);
        backup();
    }

    class Loader implements Runnable {
        private File file;

        Loader(File file) {
            this.file = file;
        }

        @Override
        public void run() {
            // Unlike loadSettings, Loader keeps its own file and does not update the manager's
            // file field.
            SettingsIO.load(currentSettings, file);
            backup();
        }

    }

    public void loadSettings(File file) {
        this.file = file;
        SettingsIO.load(currentSettings, file);
        backup();
    }

    public void saveSettings() {
        SettingsIO.save(currentSettings, file);
        backup();
    }

    public boolean hasChanged() {
        return !originalSettings.equals(currentSettings);
    }

    public Settings getCurrentSettings() {
        return currentSettings;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

}
