package app.async;

import android.os.Looper;

import app.core.SerialExecutor;
import app.os.LooperHandler;

/**
 * Holds process-wide executors built once when the class is first loaded.
 */
public abstract class SharedExecutors {

    public static final SerialExecutor mainExecutor;

    static {
        // Builds a main-looper handler only for its constructor's effects; the instance itself is
        // not stored.
        new LooperHandler(Looper.getMainLooper(), 1);
        mainExecutor = new SerialExecutor(3);
    }

}
