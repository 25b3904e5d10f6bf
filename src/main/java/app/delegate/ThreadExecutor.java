package app.delegate;

import java.util.concurrent.Executor;

public final class ThreadExecutor implements Executor {
    // Mode 0 starts a new thread per task; any other mode runs the task on the calling thread

    public final int mode;

    @Override
    public final void execute(Runnable r) {
        // Mode 0 imposes no ordering or limit; every call spawns its own thread.
        if (mode == 0) {
            new Thread(r).start();
        } else {
            r.run();
        }
    }

    public ThreadExecutor(int mode) {
        this.mode = mode;
    }
}
