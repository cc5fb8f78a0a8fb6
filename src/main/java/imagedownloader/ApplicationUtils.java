/*
 * Runs the exit sequence off the calling thread. Each exit call queues an ExitTask on one shared
 * single-thread executor, so repeated requests run one after another in the order they were
 * submitted.
 */
package imagedownloader;

import imagedownloader.components.MainFrame;
import imagedownloader.properties.Options;
import imagedownloader.properties.SettingsManager;
import imagedownloader.tasks.ExitTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ApplicationUtils {

	private static ExecutorService executor = Executors.newSingleThreadExecutor();
	
	public static void exit(SettingsManager settingsManager, Options options, MainFrame mainFrame) {
		executor.submit(new ExitTask(settingsManager, options, mainFrame));
	}
	
}
