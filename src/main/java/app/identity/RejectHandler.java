/*
 * Rejection handler for a thread pool tied to a TaskDispatcher; its body is empty, so a rejected
 * task is not run and no exception is raised.
 */
package app.identity;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

class RejectHandler implements RejectedExecutionHandler {
    final TaskDispatcher owner;

    RejectHandler(TaskDispatcher owner) {
        this.owner = owner;
    }

    @Override
    public void rejectedExecution(Runnable task, ThreadPoolExecutor pool) {
    }
}
