package d3;

import java.util.Set;

/**
 * Stand-in written from DelayedRunnable kind 3 (the recovered source lacks it): a set filled
 * later. Values go into b once it exists, suppliers into a before that.
 */
public class q {
    public Set a;
    public Set b;
}
