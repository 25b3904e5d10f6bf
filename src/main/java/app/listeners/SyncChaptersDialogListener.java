/*
 * Starts the import of locally read chapters when the user confirms the sync dialog. Mode 0
 * belongs to LoginActivity and any other mode to SignUpActivity, and the activity is cast to
 * match, so a mismatched pair throws ClassCastException. In both cases the dialog is cancelled and
 * a Syncing progress is shown. BookApi.importReadChapters then sends the list under the current
 * session's gid and reports to the matching callback in its sync mode.
 */
package app.listeners;

import android.content.DialogInterface;

import app.api.BookApi;
import app.ui.BaseActivity;

import com.melmetro.app.App;
import com.melmetro.app.LoginActivity;
import com.melmetro.app.SignUpActivity;

import java.util.ArrayList;

public final class SyncChaptersDialogListener implements DialogInterface.OnClickListener {
    public final BaseActivity activity;
    public final ArrayList list;
    public final int mode;

    public SyncChaptersDialogListener(BaseActivity baseActivity, ArrayList list, int mode) {
        this.mode = mode;
        this.activity = baseActivity;
        this.list = list;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        int i_ = mode;
        ArrayList list = this.list;
        BaseActivity activity = this.activity;
        switch (i_) {
            case 0:
                LoginActivity loginActivity = (LoginActivity) activity;
                int i1 = LoginActivity.zero;
                loginActivity.getClass();
                dialogInterface.cancel();
                loginActivity.showProgress("Syncing...");
                // The reply reaches LoginCallback mode 2; SignUpCallback mode 1 below plays the
                // same role for sign-up.
                BookApi.importReadChapters(App.session.gid, list, new LoginCallback(loginActivity, 2));
                break;
            default:
                SignUpActivity signUpActivity = (SignUpActivity) activity;
                int i1_ = SignUpActivity.NONE;
                signUpActivity.getClass();
                dialogInterface.cancel();
                signUpActivity.showProgress("Syncing...");
                BookApi.importReadChapters(App.session.gid, list, new SignUpCallback(signUpActivity, 1));
                break;
        }
    }
}
