/*
 * Gives the UI one entry point for starting settings and download-directory tasks, and holds the
 * text conversions SettingsIO uses for stored lists and sets.
 */
package imagedownloader.properties;

import imagedownloader.components.MainFrame;
import imagedownloader.tasks.ChooseDownloadDirectoryTask;
import imagedownloader.tasks.NewSettingsTask;
import imagedownloader.tasks.OpenFileTask;
import imagedownloader.tasks.OpenSettingsTask;
import imagedownloader.tasks.SaveSettingsAsTask;
import imagedownloader.tasks.SaveSettingsTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.text.JTextComponent;

public final class SettingsUtils {

    /**
     * A single-thread executor runs the submitted tasks one at a time in submission order, on a
     * thread separate from the caller's.
     */
    private static ExecutorService executor = Executors.newSingleThreadExecutor();

    public static void newFile(SettingsManager settingsManager, MainFrame parent) {
        executor.submit(new NewSettingsTask(settingsManager, parent));
    }

    public static void openFile(SettingsManager settingsManager, MainFrame parent) {
        executor.submit(new OpenSettingsTask(settingsManager, parent));
    }

    public static void saveFile(SettingsManager settingsManager, MainFrame parent) {
        executor.submit(new SaveSettingsTask(settingsManager, parent));
    }

    public static void saveFileAs(SettingsManager settingsManager, MainFrame parent) {
        executor.submit(new SaveSettingsAsTask(settingsManager, parent));
    }

    public static void chooseDownloadDirectory(Settings settings, MainFrame parent, JTextComponent textComponent) {
        executor.submit(new ChooseDownloadDirectoryTask(settings, parent, textComponent));
    }

    public static void openDownloadDirectory(Settings settings) {
        executor.submit(new OpenFileTask(new File(settings.getDownloadDirectory())));
    }

    /**
     * Builds the regex quote, then one or more non-quote characters, then quote, and collects each
     * group in match order. With quote " the text "a""b" gives [a, b]. With an empty quote, each
     * run of non-quote characters is one entry, so abc gives [abc]. Empty text gives an empty
     * list.
     */
    public static List<String> textToList(String text, String quote) {
        Pattern p = Pattern.compile(quote + "([^\"]+)" + quote);
        Matcher m = p.matcher(text);

        List<String> list = new ArrayList<String>();
        while (m.find())
            list.add(m.group(1));

        return list;
    }

    /**
     * The inverse of textToList for entries without double quotes: [a, b] with quote " becomes
     * "a""b", and an empty list gives an empty string.
     */
    public static String listToText(List<String> list, String quote) {
        StringBuilder text = new StringBuilder();
        for (int i = 0, size = list.size(); i < size; i++)
            text.append(quote + list.get(i) + quote);

        return text.toString();
    }

    /**
     * Joins toString() of each value with commas, in the set's iteration order. Example: {A, C}
     * gives A,C, and an empty set gives an empty string.
     */
    public static String toCsv(Set<? extends Object> values) {
        StringBuilder builder = new StringBuilder();
        String delimiter = ",";
        int i = 0;
        for (Object value : values) {
            if (i != 0)
                builder.append(delimiter);

            builder.append(value.toString());
            i++;
        }
        return builder.toString();
    }
}
