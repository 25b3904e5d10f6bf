/*
 * Sign-up screen that checks the form on the device, posts the new user as JSON to /users, and can
 * then offer to sync local reading progress. onCreate takes the four EditTexts from their
 * TextInputLayouts, sets the terms text from HTML, hooks the sign-up button to a
 * DialogDismissListener and starts BookApi.fetchStats. After a successful check the request
 * carries name, email, password and a fixed subscribed flag. The reply goes through
 * UserJsonHandler to a PageLoadCallback that holds the autologin choice.
 */
package com.melmetro.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import androidx.appcompat.app.AlertDialog;
import app.delegate.PageLoadCallback;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import app.listeners.ConfirmDialogListener;
import app.listeners.SignUpCallback;
import app.listeners.SyncChaptersDialogListener;

import app.ui.BaseActivity;

import storage.BookHistoryClient;

import app.api.ApiCache;
import app.api.BookApi;
import app.api.HttpClient;
import app.api.UserJsonHandler;

import app.model.ProfileData;

import util.DrawableUtils;

import app.listeners.DialogDismissListener;

public class SignUpActivity extends BaseActivity {

	public static final int NONE = 0;

	public EditText nickField;
	public EditText emailField;
	public EditText passwordField;
	public EditText confirmPasswordField;

	/**
	 * With no stored progress the user goes straight to MainActivity. Otherwise Yes hands the list
	 * to SyncChaptersDialogListener and Later goes to ConfirmDialogListener kind 8. Cancelling the
	 * dialog leaves the user on this screen.
	 */
	public static void offerSyncChapters(SignUpActivity activity) {
		ArrayList chapters = BookHistoryClient.instance.getBooksProgress();
		if (chapters.isEmpty()) {
			activity.openMainActivity();
		} else {
			AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
			dialog.setTitle("Sync chapters?");
			dialog.setMessage("Do you want sync local chapters with your account?");
			dialog.setPositiveButton("Yes", new SyncChaptersDialogListener(activity, chapters, 1));
			dialog.setNegativeButton("Later", new ConfirmDialogListener(8, activity));
			dialog.setCancelable(true);
			dialog.show();
		}
	}

	public void btSignUpTapped(View v) {
		String nick = nickField.getText().toString();
		String email = emailField.getText().toString();
		String password = passwordField.getText().toString();
		String confirmPassword = confirmPasswordField.getText().toString();
		boolean is18Years = ((CheckBox) findViewById(R.id.signup_ch_18years)).isChecked();
		boolean autologin = ((CheckBox) findViewById(R.id.signup_ch_autologin)).isChecked();

		// Rules are checked in order and only the first one that fails is reported. For example,
		// nick "abc" with password "short" shows only the nick message.
		if (nick.isEmpty() || email.isEmpty() || password.isEmpty() || confirmPassword.isEmpty()) {
			showMessage("All the fields are required");
		} else if (nick.length() < 4) {
			showMessage("The nick be at least 4 characters");
		} else if (password.length() < 8) {
			showMessage("The password must be at least 8 characters");
		} else if (!password.equals(confirmPassword)) {
			showMessage("The passwords do not match");
		} else if (!is18Years) {
			showMessage("You must be +18 years old");
		} else {
			ProfileData this_data = new ProfileData();
			this_data.name = nick;
			this_data.email = email;
			this_data.password = password;
			showProgress("Creating user...");
			PageLoadCallback callback = new PageLoadCallback(this, autologin, 5);
			JSONObject body = new JSONObject();
			try {
				body.put("name", this_data.name);
				body.put("email", this_data.email);
				body.put("pass", this_data.password);
				// subscribed is always sent as the string "1".
				body.put("subscribed", "1");
			} catch (JSONException e) {
				e.printStackTrace();
				// The error goes through the same callback with code -100, and return sends no
				// request.
				callback.onError("Can't signup with these values.", -100);
				return;
			}
			HttpClient.post(ApiCache.buildUrl("/users"), body.toString(), new UserJsonHandler(callback, this_data, 0));
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		nickField = ((TextInputLayout) findViewById(R.id.signup_ti_nick)).getEditText();
		emailField = ((TextInputLayout) findViewById(R.id.signup_ti_email)).getEditText();
		passwordField = ((TextInputLayout) findViewById(R.id.signup_ti_pass_1)).getEditText();
		confirmPasswordField = ((TextInputLayout) findViewById(R.id.signup_ti_pass_2)).getEditText();
		((TextView) findViewById(R.id.signup_lb_tos)).setText(DrawableUtils.fromHtml("Submitting this form you agree the <a href='https://comics-app.example/legal/terms' target='_blank'>Terms &amp; Conditions</a>"));
		findViewById(R.id.signup_bt_signup).setOnClickListener(new DialogDismissListener(4, SignUpActivity.this));
		BookApi.fetchStats(new SignUpCallback(this, 0));
	}

	@Override
	public final int getLayoutId() {
		return R.layout.activity_sign_up;
	}

	public final void openMainActivity() {
		Intent intent = new Intent(SignUpActivity.this, MainActivity.class);
		// FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing MainActivity in the task
		// instead of stacking a new one.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
}
