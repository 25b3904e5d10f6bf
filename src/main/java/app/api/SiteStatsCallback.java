/*
 * Receives site statistics, or an error message with its numeric code.
 */
package app.api;

import app.model.SiteStats;

public interface SiteStatsCallback {

    void onSiteStats(SiteStats stats);

    void onError(String message, int hash);
}
