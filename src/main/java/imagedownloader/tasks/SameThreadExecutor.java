/*
 * Runs each task on the caller's thread, so execute returns only after the task finishes.
 */
package imagedownloader.tasks;

import java.util.concurrent.Executor;

class SameThreadExecutor
        implements Executor {

    @Override
    public void execute(Runnable command) {
        command.run();
    }
}
