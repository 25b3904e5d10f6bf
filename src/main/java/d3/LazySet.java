package d3;

import java.util.Set;

/**
 * Stand-in for Firebase's LazySet, which is not public, written from DelayedRunnable kind 3: a
 * set filled later. Values go into values once it exists, suppliers into providers before that.
 */
public class LazySet {
    /**
     * Holds suppliers only until values is set.
     */
    public Set providers;
    public Set values;
}
