package g3;

/**
 * Stand-in written from DelayedRunnable kind 2 (the recovered source lacks it): the handler that
 * waits for a provided value.
 */
public interface c_2 {
    void handle(com.google.firebase.inject.Provider provider);
}
