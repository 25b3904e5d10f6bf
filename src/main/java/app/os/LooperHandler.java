package app.os;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in written from SharedExecutors (the recovered source lacks it): a Handler on the given
 * looper. The kind is not used.
 */
public class LooperHandler extends Handler {

    public LooperHandler(Looper looper, int kind) {
        super(looper);
    }
}
