/*
 * Signs the user in with email and password, and offers password recovery and sign-up. onCreate
 * pre-fills the email from preferences, wires the three buttons to LoginClickListener instances
 * told apart by a mode number, and starts a stats request handled by LoginCallback. btLoginTapped
 * checks both fields, posts a JSON body to /users/login and hands the response to LoginJsonHandler
 * along with the typed credentials and a LoginCallback. btForgotTapped opens a recovery dialog,
 * and btSignUpTapped replaces the whole task with the sign-up screen.
 */
package com.melmetro.app;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

import app.api.ApiCache;
import app.api.BookApi;
import app.api.HttpClient;
import app.listeners.DialogSubmitListener;
import app.listeners.LoginCallback;
import app.listeners.LoginClickListener;
import app.ui.BaseActivity;

import d.LoginJsonHandler;

import org.json.JSONException;
import org.json.JSONObject;

import font.Prefs;

import app.listeners.DialogDismissListener;

public class LoginActivity extends BaseActivity {
    public static final int zero = 0;

    public EditText emailField, passwordField;
    public CheckBox rememberCheckBox;

    public String savedEmail;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both text fields come from their TextInputLayout wrappers rather than from view ids of
        // their own.
        emailField = ((TextInputLayout) findViewById(R.id.login_ti_email)).getEditText();
        passwordField = ((TextInputLayout) findViewById(R.id.login_ti_pass)).getEditText();
        rememberCheckBox = (CheckBox) findViewById(R.id.login_ch_login);

        // Fills the email remembered from an earlier session; the password field always starts
        // empty.
        emailField.setText(Prefs.getString("userEmail"));

        findViewById(R.id.login_bt_login).setOnClickListener(new LoginClickListener(this, 0));
        findViewById(R.id.login_bt_forgot).setOnClickListener(new LoginClickListener(this, 1));
        findViewById(R.id.login_bt_signup).setOnClickListener(new LoginClickListener(this, 2));

        BookApi.fetchStats(new LoginCallback(this, 0));
    }

    /**
     * Builds a plain intent with no flags or extras, so callers add any flags they need.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, LoginActivity.class);
    }

    public void btForgotTapped(View view) {
        final Dialog passRememberDialog = new Dialog(this);

        passRememberDialog.setContentView(R.layout.dialog_forgot_pass);
        passRememberDialog.setTitle("Password Recovery");

        // The email field belongs to the dialog's own layout and is handed to the submit listener,
        // which reads it when Send is tapped.
        final EditText msgEmail = (EditText) passRememberDialog.findViewById(R.id.remember_email);

        passRememberDialog.findViewById(R.id.remember_btsend).setOnClickListener(new DialogSubmitListener(this, msgEmail, passRememberDialog, 1));
        passRememberDialog.findViewById(R.id.remember_bt_cancel).setOnClickListener(new DialogDismissListener(3, passRememberDialog));

        passRememberDialog.show();
    }

    public void btLoginTapped(View v) {
        String email = emailField.getText().toString();
        String password = passwordField.getText().toString();

        // Either field empty shows a message and sends nothing.
        if (email.isEmpty() || password.isEmpty()) {
            showMessage("Set the email and password");
        }
        else {
            // The progress message is shown before the body is built, so the JSON failure path
            // below also reports through the callback.
            showProgress("Login...");
            LoginCallback callback = new LoginCallback(this, 1);
            JSONObject body = new JSONObject();
            try {
                body.put("email", email);
                body.put("pass", password);
            }
            catch (JSONException e) {
                e.printStackTrace();
                // A body that cannot be built is reported like a failed login, with code -100, and
                // no request is sent.
                callback.onError("Can't login with these values", -100);
                return;
            }
            // The typed email and password go to the handler as well as in the body, so the
            // response handler has them.
            HttpClient.post(ApiCache.buildUrl("/users/login"), body.toString(), new LoginJsonHandler(callback, email, password, 10));
        }
    }

    public void btSignUpTapped(final View view) {
        final Intent i = new Intent(this, SignUpActivity.class);
        // NEW_TASK with CLEAR_TASK clears the current task, including this login screen, before
        // sign-up starts, so Back from sign-up does not return here.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }
}
