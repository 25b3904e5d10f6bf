/*
 * Handles the positive button of confirmation dialogs shown from several screens. The kind picks
 * the action and also fixes the type the target must have, from an activity to a callback or row
 * listener, so a target of the wrong type fails with a ClassCastException. Most cases close the
 * dialog and then navigate, finish or start a request on behalf of that target.
 */
package app.listeners;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.melmetro.app.App;
import com.melmetro.app.BookActivity;
import com.melmetro.app.LoginActivity;
import com.melmetro.app.MainActivity;
import com.melmetro.app.ProfileActivity;
import com.melmetro.app.SignUpActivity;
import app.api.ApiCache;
import app.api.BookApi;
import app.api.HttpClient;
import app.api.StringResponseHandler;
import app.async.ResponseHandler;
import app.delegate.PositionClickListener;

public final class ConfirmDialogListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;

    public ConfirmDialogListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind){
            case 0:
                BookActivity bookActivity = (BookActivity) target;
                int defaultValue = BookActivity.STATE_DEFAULT;
                bookActivity.getClass();
                Intent intent;
                // An empty session gid means nobody is signed in, so the user goes to login
                // instead of the profile.
                if (App.session.gid.equals("")) {
                    intent = LoginActivity.createIntent(bookActivity);
                } else {
                    String[] accountsPermission = ProfileActivity.storagePermissions;
                    intent = new Intent(bookActivity, ProfileActivity.class);
                }
                bookActivity.startActivity(intent);
                break;
            case 1:
                LoginActivity sUc = (LoginActivity) target;
                int a = LoginActivity.zero;
                sUc.getClass();
                // The login screen closes with RESULT_OK so the screen that started it can
                // continue.
                dialog.cancel();
                sUc.setResult(Activity.RESULT_OK);
                sUc.finish();
                break;
            case 2:
                LoginCallback RRC = (LoginCallback) target;
                RRC.getClass();
                dialog.cancel();
                int b = LoginActivity.zero;
                // Here the target is the login callback, and its activity is the one finished with
                // RESULT_OK.
                Activity da = RRC.activity;
                da.setResult(Activity.RESULT_OK);
                da.finish();
                break;
            case 3:
                MainActivity li = (MainActivity) target;
                int E = MainActivity.DEFAULT_VALUE;
                li.getClass();
                dialog.cancel();
                li.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://reader.example")));
                break;
            case 4:
                AppVersionCallback LVC = (AppVersionCallback) target;
                LVC.getClass();
                dialog.cancel();
                // Closes the dialog before asking the activity for permission to install packages.
                LVC.activity.requestInstallPermission();

                break;
            case 5:
                SessionRefreshCallback SRC = (SessionRefreshCallback) target;
                SRC.getClass();
                dialog.cancel();
                SRC.activity.finish();

                break;
            case 6:
                ProfileActivity li3 = (ProfileActivity) target;
                String[] UST = ProfileActivity.storagePermissions;
                li3.getClass();
                dialog.cancel();
                // Progress shows before the delete request is sent. The account removed is the one
                // in the current session, and ProfileCallback kind 2 receives the reply.
                li3.showProgress("Deleting account...");
                String g = App.session.gid;
                ProfileCallback r = new ProfileCallback(li3, 2);
                int F = BookApi.START_PAGE;
                HttpClient.delete(ApiCache.buildUrl("/users/" + g), new StringResponseHandler(r, 11));
                break;
            case 7:
                PositionClickListener sRC = (PositionClickListener) target;
                // The row listener's own target is the profile screen, and the verification
                // request is for the user shown there, a1.user, not the session user.
                ProfileActivity a1 = (ProfileActivity) sRC.target;
                String[] A = ProfileActivity.storagePermissions;
                a1.showLoading();
                String userId = a1.user.gid;
                ResponseHandler c2 = new ResponseHandler(12, sRC);
                int b2 = BookApi.START_PAGE;
                HttpClient.get(ApiCache.buildUrl("/users/" + userId + "/verify-request"),
                        new StringResponseHandler(c2, 9)
                );
                // dismiss is used rather than cancel, so no cancel listener runs; the request is
                // already sent when the dialog closes.
                dialog.dismiss();
                break;
            case 8:
                SignUpActivity wUC = (SignUpActivity) target;
                int j = SignUpActivity.NONE;
                wUC.getClass();
                dialog.cancel();
                wUC.openMainActivity();
                break;
            // Kind 9 and any unlisted kind expect a sign-up callback and open the main screen from
            // its activity.
            default:
                SignUpCallback UC = (SignUpCallback) target;
                UC.getClass();
                dialog.cancel();
                int k = SignUpActivity.NONE;
                UC.activity.openMainActivity();
                break;
        }
    }
}
