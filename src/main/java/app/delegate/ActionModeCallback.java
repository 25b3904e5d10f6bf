package app.delegate;

/**
 * Notified as a support action mode starts and finishes; may supply its own mode.
 */
public interface ActionModeCallback {

    void onSupportActionModeFinished(h.c_2 mode);

    void onSupportActionModeStarted(h.c_2 mode);

    h.c_2 onWindowStartingSupportActionMode(h.b_2 callback);
}
