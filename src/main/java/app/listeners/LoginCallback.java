/*
 * Routes the results of LoginActivity's network requests back to the screen, with mode telling
 * which request an instance serves. Site statistics fill three counters. A returned profile is
 * saved, and if local reading progress exists the user is asked whether to sync it. String replies
 * either complete the sync (mode 2) or report an emailed message. A successful sync empties the
 * local books_progress table and finishes with RESULT_OK, which is also the outcome when nothing
 * needs syncing.
 */
package app.listeners;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.TextView;

import app.model.SiteStats;

import app.api.SiteStatsCallback;
import app.api.StringCallback;
import app.api.UserCallback;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import storage.BookHistoryClient;
import app.db.DatabaseHelper;
import app.model.ProfileData;
import font.Prefs;
import app.ui.BaseActivity;
import util.DrawableUtils;

import com.melmetro.app.App;
import com.melmetro.app.LoginActivity;
import com.melmetro.app.R;

import java.util.ArrayList;

public final class LoginCallback implements SiteStatsCallback, UserCallback, StringCallback {
    public final LoginActivity activity;
    /**
     * 0 serves the statistics request and 2 the chapter sync. 1 and any other value are
     * progress-backed requests whose errors are shown to the user.
     */
    public final int mode;

    public LoginCallback(LoginActivity activity1, int mode1) {
        mode = mode1;
        activity = activity1;
    }

    @Override
    public void onError(String message, int code) {
        int i = mode;
        BaseActivity baseactivity = activity;
        switch (i) {
            case 0:
                baseactivity.showMessage("We can't load the stadistics. Try again or contact us.");
                break;
            case 1:
                int i1 = LoginActivity.zero;
                baseactivity.dismissProgress();
                // A code of -1 keeps the message passed in. Any other code, e.g. 500, replaces it
                // with the generic server-error text.
                if (code != -1) {
                    message = "Server error. Try again or contact us";
                }
                baseactivity.showMessage(message);
                break;
            case 2:
                int i1_ = LoginActivity.zero;
                baseactivity.dismissProgress();
                // The login itself succeeded: OK closes the screen with RESULT_OK.
                new AlertDialog.Builder(baseactivity).setTitle("Sync chapters").setMessage("We can't sync the local chapters with your account. Try again or contact us.").setPositiveButton("OK", new ConfirmDialogListener(2, this)).setCancelable(false).show();
                break;
            default:
                int i1__ = LoginActivity.zero;
                baseactivity.dismissProgress();
                if (code != -1) {
                    message = "Server error. Try again or contact us";
                }
                baseactivity.showMessage(message);
                break;
        }
    }

    @Override
    public void onSiteStats(SiteStats stats) {
        AppCompatActivity baseactivity = activity;
        // Any exception while filling the counters is printed and swallowed, so the counters keep
        // their previous text and the screen carries on.
        try {
            ((TextView)baseactivity.findViewById(R.id.login_books)).setText(DrawableUtils.fromHtml(String.format("Books: <b>%s</b>", new Object[] {
                DrawableUtils.formatNumber(stats.books)
            })));
            ((TextView)baseactivity.findViewById(R.id.login_chapters)).setText(DrawableUtils.fromHtml(String.format("Chapters: <b>%s</b>", new Object[] {
                DrawableUtils.formatNumber(stats.chapters)
            })));
            ((TextView)baseactivity.findViewById(R.id.login_users)).setText(DrawableUtils.fromHtml(String.format("Users: <b>%s</b>", new Object[] {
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
        int i = mode;
        BaseActivity baseactivity = activity;
        switch (i) {
            case 2:
                int i1_ = LoginActivity.zero;
                baseactivity.dismissProgress();
                // Rows are deleted only after the server accepted the import. A failed sync
                // (onError mode 2) leaves local progress in place.
                SQLiteDatabase database = ((DatabaseHelper) BookHistoryClient.instance.target).getWritableDatabase();
                try {
                    database.execSQL("delete from books_progress");
                } catch (Exception e) {
                    // A failed delete is only printed; the screen still finishes with RESULT_OK.
                    e.printStackTrace();
                }
                Activity act = activity;
                act.setResult(Activity.RESULT_OK);
                act.finish();
                break;
            default:
                int i1 = LoginActivity.zero;
                baseactivity.dismissProgress();
                baseactivity.showMessage("Email sent");
                break;
        }
    }

    @Override
    public void onUser(ProfileData profile) {
        App.saveProfile(profile);
        // The remember-me checkbox state is stored as the autologin preference.
        Prefs.putBoolean("autologin", activity.rememberCheckBox.isChecked());
        // Analytics is optional: when firebaseAnalytics is null, the login event is skipped.
        if (activity.firebaseAnalytics != null) {
            Bundle bundle = new Bundle();
            bundle.putString("value", profile.name);
            activity.firebaseAnalytics.logEvent("login", bundle);
        }
        LoginActivity activity = this.activity;
        activity.dismissProgress();
        // Local reading progress decides the exit. If it is empty, the activity finishes at once
        // with RESULT_OK. Otherwise the list goes to the sync dialog, whose Yes starts the import
        // with a mode-2 LoginCallback.
        ArrayList list = BookHistoryClient.instance.getBooksProgress();
        if (list.isEmpty()) {
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("Sync chapters?");
            builder.setMessage("Do you want sync local chapters with your account?");
            builder.setPositiveButton("Yes", new SyncChaptersDialogListener(activity, list, 0));
            builder.setNegativeButton("Later", new ConfirmDialogListener(1, activity));
            builder.setCancelable(true);
            builder.show();
        }
    }
}
