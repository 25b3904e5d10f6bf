package com.google.android.gms.internal.measurement;

import app.analytics.core.AnalyticsHost;

/**
 * Stand-in written from AnalyticsHost (the recovered source lacks it): the shared instance that
 * AnalyticsHost.isValidUtf8 reads.
 */
public final class q6 {
    public static final AnalyticsHost a = new AnalyticsHost();
}
