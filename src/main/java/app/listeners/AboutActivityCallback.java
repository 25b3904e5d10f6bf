/*
 * Shows the About screen's figures and reports load failures for it. It serves as the callback for
 * both a site statistics request and a latest-version request. The kind fixed at construction
 * matters only in onError, where it decides which failure message the user sees; each success
 * method fills its own text views on the held activity.
 */
package app.listeners;

import android.widget.TextView;

import app.model.SiteStats;

import app.api.BookDetailCallback;
import app.api.SiteStatsCallback;
import com.melmetro.app.AboutActivity;
import com.melmetro.app.R;
import app.model.BookDetailResult;
import com.google.android.material.snackbar.Snackbar;
import util.DrawableUtils;

public final class AboutActivityCallback implements SiteStatsCallback, BookDetailCallback {
    public final AboutActivity activity;
    public final int kind ;

    public AboutActivityCallback(AboutActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onBookDetail(BookDetailResult s) {
        AboutActivity a= activity;
        // The installed version text is a fixed string rather than read from the package, while
        // the latest version comes from the result's versionName. Any failure, such as a missing
        // view, is printed and leaves the screen as it was.
        try {
            ((TextView)a.findViewById(R.id.about_app_version)).setText(String.format("Your version: %s", "23.01"));
            ((TextView)a.findViewById(R.id.about_latest_app_version)).setText(String.format("Latest version: %s", s.versionName));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onSiteStats(SiteStats data) {
        AboutActivity a= activity;
        // Each count passes through DrawableUtils.formatNumber before its label is appended.
        try {
            ((TextView)a.findViewById(R.id.about_books)).setText(String.format("%s Books", DrawableUtils.formatNumber(data.books)));
            ((TextView)a.findViewById(R.id.about_chapters)).setText(String.format("%s Chapters", DrawableUtils.formatNumber(data.chapters)));
            ((TextView)a.findViewById(R.id.about_registered_users)).setText(String.format("%s Users", DrawableUtils.formatNumber(data.users)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onError(String message, int loadingId) {
        // Kind 0 marks the statistics request, and any other kind is treated as the version
        // request. Both snackbars anchor on the about_books view.
        switch (kind){
            case 0:
                Snackbar.make(activity.findViewById(R.id.about_books), "We can't load the stats. Try again or contact us.", Snackbar.LENGTH_LONG).show();
                break;
            default:
                Snackbar.make(activity.findViewById(R.id.about_books), "We can't load the latest version. Try again or contact us.", Snackbar.LENGTH_LONG).show();
                break;
        }
    }
}
