package app.delegate;

import java.util.HashSet;
import java.util.Set;

import e0.g_2;

/**
 * Stand-in written from LocaleStartupTask (the recovered source lacks it): the shared state of the
 * support delegates. t holds weak references to the live delegates, p the app locales asked for,
 * s is set once the framework locales were synced.
 */
public abstract class x_2 {
    public static final Set t = new HashSet();
    public static g_2 p;
    public static boolean s;
}
