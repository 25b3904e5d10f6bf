package com.google.android.gms.internal.measurement;

/**
 * Stand-in written from AnalyticsHost: looks up a named value, with a default.
 */
public interface w3_2 {
    /**
     * Returns def when nothing is stored under name.
     */
    String d(String name, String def);
}
