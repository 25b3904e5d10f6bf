/*
 * Launch screen that chooses where to go first. When autologin is off and the session gid is not
 * empty, it starts LoginActivity for a result. Otherwise it opens MainActivity with CLEAR_TOP and
 * finishes.
 */
package com.melmetro.app;

import android.content.Intent;
import android.os.Bundle;

import app.delegate.ThemedSplashBase;

import font.Prefs;

public class SplashActivity extends ThemedSplashBase {

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		boolean autologin = Prefs.preferences.getBoolean("autologin", false);
		if ((!autologin) && (!App.session.gid.equals(""))) {
			Intent intent = LoginActivity.createIntent(SplashActivity.this);
			// Request code 100 is the value onActivityResult matches.
			startActivityForResult(intent, 100);
		} else {
			Intent intent = new Intent(SplashActivity.this, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 100: {
				// MainActivity opens only when login returns RESULT_OK. The splash finishes in
				// both cases, so it never stays on the stack.
				if (resultCode == RESULT_OK) {
					Intent intent = new Intent(SplashActivity.this, MainActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
				finish();
				break;
			}
		}
	}
}
