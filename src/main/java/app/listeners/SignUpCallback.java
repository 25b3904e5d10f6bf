/*
 * Receives the results of SignUpActivity's requests: the site statistics that fill three counters,
 * and the outcome of syncing local chapters after an account is created. Mode 0 serves the
 * statistics request and ignores its errors. Mode 1 serves the sync: a failure shows a
 * non-cancelable notice, and a success clears the local books_progress table before opening the
 * main screen.
 */
package app.listeners;

import android.database.sqlite.SQLiteDatabase;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.TextView;

import app.model.SiteStats;

import app.api.SiteStatsCallback;
import app.api.StringCallback;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import storage.BookHistoryClient;
import app.db.DatabaseHelper;
import app.ui.BaseActivity;
import util.DrawableUtils;

import com.melmetro.app.R;
import com.melmetro.app.SignUpActivity;

public final class SignUpCallback implements SiteStatsCallback, StringCallback {
    public final int mode;
    public final SignUpActivity activity;

    public SignUpCallback(SignUpActivity activity1, int mode1) {
        mode = mode1;
        activity = activity1;
    }

    @Override
    public void onError(String s, int i) {
        // A statistics error leaves the counters untouched and shows the user nothing.
        switch (mode) {
            case 0:
                return;
            default:
                int code = SignUpActivity.NONE;
                BaseActivity baseactivity = activity;
                baseactivity.dismissProgress();
                // The account exists already: OK goes on to the main screen.
                new AlertDialog.Builder(baseactivity).setTitle("Sync chapters").setMessage("We can't sync the local chapters with your account. Try again or contact us.").setPositiveButton("OK", new ConfirmDialogListener(9, this)).setCancelable(false).show();
                return;
        }
    }

    @Override
    public void onSiteStats(SiteStats stats) {
        AppCompatActivity baseactivity = activity;
        // Any exception while filling the counters is printed and swallowed, so the sign-up screen
        // stays usable.
        try {
            ((TextView)baseactivity.findViewById(R.id.signup_books)).setText(DrawableUtils.fromHtml(String.format("Books: <b>%s</b>", new Object[] {
                DrawableUtils.formatNumber(stats.books)
            })));
            ((TextView)baseactivity.findViewById(R.id.signup_chapters)).setText(DrawableUtils.fromHtml(String.format("Chapters: <b>%s</b>", new Object[] {
                DrawableUtils.formatNumber(stats.chapters)
            })));
            ((TextView)baseactivity.findViewById(R.id.signup_users)).setText(DrawableUtils.fromHtml(String.format("Users: <b>%s</b>", new Object[] {
                DrawableUtils.formatNumber(stats.users)
            })));
            return;
        } catch (Exception exception) {
            exception.printStackTrace();
            return;
        }
    }

    @Override
    public void onSuccess(String s) {
        // Mode and the reply text are not consulted here, so any success dismisses the progress
        // dialog, clears local progress and opens the main screen.
        BaseActivity baseactivity = activity;
        int i = SignUpActivity.NONE;
        baseactivity.dismissProgress();
        SQLiteDatabase database = ((DatabaseHelper) BookHistoryClient.instance.target).getWritableDatabase();
        try {
            // Local rows are removed only after the server accepted them, so a failed import keeps
            // them. A failed delete is only printed, and the main screen still opens.
            database.execSQL("delete from books_progress");
        } catch (Exception e) {
            e.printStackTrace();
        }
        activity.openMainActivity();
    }
}
