package app.core;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Stand-in written from SharedExecutors and DelayedTaskRunner (the recovered source lacks it).
 * Kind 3, the only one made, runs each task on the main thread.
 */
public final class SerialExecutor implements Executor {
    public final int kind;
    public final Handler handler = new Handler(Looper.getMainLooper());

    public SerialExecutor(int kind) {
        this.kind = kind;
    }

    @Override
    public void execute(Runnable task) {
        handler.post(task);
    }
}
