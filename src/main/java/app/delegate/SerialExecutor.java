/*
 * Runs tasks one at a time, in submission order, on the wrapped executor. Each task is wrapped in
 * a kind 0 DelayedRunnable that calls scheduleNext() when it ends. active is null only when
 * nothing is queued or running, and all queue access holds lock.
 */
package app.delegate;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

public final class SerialExecutor implements Executor {
    public Runnable active;
    public final Object lock = new Object();
    public final Executor executor;
    public final ArrayDeque tasks = new ArrayDeque();

    public SerialExecutor(ThreadExecutor executor) {
        this.executor = executor;
    }

    public final void scheduleNext() {
        synchronized (lock) {
            Runnable next = (Runnable) tasks.poll();
            active = next;
            if (next != null) {
                executor.execute(next);
            }

        }
    }

    @Override
    public final void execute(Runnable task) {
        synchronized (lock) {
            tasks.add(new DelayedRunnable(this, 0, task));
            if (active == null) {
                scheduleNext();
            }
        }
    }
}
