package d3;

import g3.c_2;

/**
 * Stand-in written from DelayedRunnable kind 2 (the recovered source lacks it): a value provided
 * later. b holds the marker d until the value is provided; a is the handler waiting for it.
 */
public class s_2 {
    public static final Object d = new Object();
    public c_2 a;
    public Object b = d;
}
