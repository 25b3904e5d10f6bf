package d3;

import g3.DeferredHandler;

/**
 * Stand-in for Firebase's OptionalProvider, which is not public, written from DelayedRunnable
 * kind 2: a value provided later. delegate holds the NOT_PROVIDED marker until the value is
 * provided; handler is waiting for it.
 */
public class OptionalProvider {
    public static final Object NOT_PROVIDED = new Object();
    public DeferredHandler handler;
    /**
     * Checked by identity against NOT_PROVIDED, so null is a different value from the marker.
     */
    public Object delegate = NOT_PROVIDED;
}
