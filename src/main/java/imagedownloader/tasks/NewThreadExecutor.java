/*
 * Runs each submitted task on a newly started thread, so execute returns without waiting.
 */
package imagedownloader.tasks;

import java.util.concurrent.Executor;

class NewThreadExecutor
        implements Executor {

    @Override
    public void execute(Runnable command) {
        new Thread(command).start();
    }
}
