/*
 * Handles a finished Task in one of three ways, chosen by which constructor built it: kind 0
 * ignores every task, kind 1 reacts only to failed tasks and kind 2 only to successful ones. A
 * reacting kind reads the owner under the lock, stops if it is null, and then hands the task to
 * the executor inside a TaskResultRunnable. The runnable gets a numeric selector: 15 for failures
 * and 16 for successes.
 */
package app.async;

import java.util.concurrent.Executor;

import com.google.android.gms.tasks.Task;

public final class DelayedTaskRunner implements TaskHandler {

    public final Executor executor;
    public final Object lock = new Object();
    public final Object owner;

    /**
     * Set only by the constructors: 0, 1 or 2, depending on which overload ran; the extra argument
     * of the last two overloads only selects the overload.
     */
    public final int kind;

    public DelayedTaskRunner(Executor executor, ResponseHandler owner) {
        this.executor = executor;
        this.owner = owner;
        this.kind = 0;
    }

    public DelayedTaskRunner(Executor executor, ResponseHandler owner, int ignored) {
        this.executor = executor;
        this.owner = owner;
        this.kind = 1;
    }

    public DelayedTaskRunner(Executor executor, ResponseHandler owner, Object ignored) {
        this.executor = executor;
        this.owner = owner;
        this.kind = 2;
    }

    @Override
    public void accept(Task task) {
        switch (this.kind) {
            case 0:
                // Nothing is dispatched for this kind.
                return;
            case 1:
                if (task.isSuccessful()) {
                    return;
                }

                BookLoadListener listener;
                synchronized (this.lock) {
                    // The cast succeeds because the owner is always a ResponseHandler, which
                    // implements both BookLoadListener and BookListListener.
                    listener = (BookLoadListener) this.owner;
                    if (listener == null) {
                        return;
                    }
                }

                // The runnable is queued after the lock is released, so the executor's work never
                // runs while this lock is held.
                this.executor.execute(new TaskResultRunnable(this, 15, task));
                return;
            default:
                this.dispatchIfActive(task);
                return;
        }
    }

    private void dispatchIfActive(Task task) {
        if (!task.isSuccessful()) {
            return;
        }
        synchronized (this.lock) {
            BookListListener localHandler = (BookListListener) this.owner;
            if (localHandler == null) {
                return;
            }
        }

        this.executor.execute(new TaskResultRunnable(this, 16, task));
    }
}
