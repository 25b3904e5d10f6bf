package app.async;

/**
 * Stand-in for the task result runnables of Play services tasks, which are not public, written
 * from DelayedTaskRunner: kinds 15 (failed task) and 16 (successful task) hand a finished task to
 * the runner's owner on its executor. The owner types, BookLoadListener and BookListListener,
 * declare no method, so there is nothing to call.
 */
public final class TaskResultRunnable implements Runnable {
    public final Object runner;
    public final int kind;
    public final Object task;

    /**
     * runner and task are kept as Object; kind picks the owner role, 15 for a failed task and 16
     * for a successful one.
     */
    public TaskResultRunnable(Object runner, int kind, Object task) {
        this.runner = runner;
        this.kind = kind;
        this.task = task;
    }

    /**
     * Does nothing for either kind, so no finished task ever reaches an owner from here.
     */
    @Override
    public void run() {
    }
}
