package app.async;

import com.google.android.gms.tasks.Task;

/**
 * Stand-in written from DelayedTaskRunner: told when a task has finished.
 */
public interface TaskHandler {
    /**
     * The argument is the finished task itself, not its result.
     */
    void accept(Task task);
}
