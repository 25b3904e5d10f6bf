package g3;

/**
 * Stand-in for Firebase's Deferred.DeferredHandler, which this Firebase version lacks, written
 * from DelayedRunnable kind 2: the handler that waits for a provided value.
 */
public interface DeferredHandler {
    /**
     * Called with the provider once its value is there.
     */
    void handle(com.google.firebase.inject.Provider provider);
}
