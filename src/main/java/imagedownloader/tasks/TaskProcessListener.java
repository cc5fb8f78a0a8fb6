/*
 * Callback that ScanAndDownloadTask.process calls once for each published Chunk, in publish order,
 * on the Swing event thread.
 */
package imagedownloader.tasks;

public interface TaskProcessListener {

	public void processed(Chunk chunk);
}
