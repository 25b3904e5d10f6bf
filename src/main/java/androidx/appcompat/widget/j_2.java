package androidx.appcompat.widget;

/**
 * Stand-in written from DelayedTaskRunner (the recovered source lacks it): kinds 15 (failed task)
 * and 16 (successful task) hand a finished task to the runner's owner on its executor. The owner
 * types, BookLoadListener and BookListListener, declare no method, so there is nothing to call.
 */
public final class j_2 implements Runnable {
    public final Object runner;
    public final int kind;
    public final Object task;

    public j_2(Object runner, int kind, Object task) {
        this.runner = runner;
        this.kind = kind;
        this.task = task;
    }

    @Override
    public void run() {
    }
}
