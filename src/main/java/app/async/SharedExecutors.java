/*
 * Exposes one shared main-thread executor taken from Play services tasks, set once when the class
 * loads.
 */
package app.async;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.TaskExecutors;

import java.util.concurrent.Executor;

public abstract class SharedExecutors {

    public static final Executor mainExecutor;

    static {
        new Handler(Looper.getMainLooper());
        mainExecutor = TaskExecutors.MAIN_THREAD;
    }

}
