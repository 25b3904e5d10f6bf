/*
 * Forwards a button click to LoginActivity. Mode 0 calls btLoginTapped, 1 calls btForgotTapped,
 * and any other value calls btSignUpTapped, so one class serves all three buttons.
 */
package app.listeners;

import android.view.View;

import com.melmetro.app.LoginActivity;

public final class LoginClickListener implements View.OnClickListener {
    public final LoginActivity activity;
    public final int mode;

    public LoginClickListener(LoginActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int i = mode;
        LoginActivity activity = this.activity;
        switch (i) {
            case 0: activity.btLoginTapped(v); break;
            case 1: activity.btForgotTapped(v); break;
            default: activity.btSignUpTapped(v); break;
        }
    }
}
