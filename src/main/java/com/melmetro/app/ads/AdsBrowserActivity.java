/*
 * Full-screen WebView activity without a title that shows the ad page named by the ad_url extra.
 * The close and open buttons start hidden, and a LoadingCountdown is started on this activity. The
 * back key works only when canExit is true. The open button gets the WebView through
 * AdsLinkClickListener, and close goes through DialogDismissListener kind 5. If the extra is
 * missing or reading it throws, the activity finishes.
 */
package com.melmetro.app.ads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.melmetro.app.R;

import ads.LoadingCountdown;

import links.AdsLinkClickListener;

import app.listeners.DialogDismissListener;

@SuppressLint("SetTextI18n")
public class AdsBrowserActivity extends Activity {

	public static final int NONE = 0;

	public ImageButton closeButton;
	public ImageButton openButton;
	public TextView countdownView;
	/**
	 * Back presses are ignored while this is false, and it starts false.
	 */
	public boolean canExit = false;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must be called before setContentView, or Android throws
		// AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_ads_browser);
		closeButton = findViewById(R.id.ads_browser_bt_close);
		openButton = findViewById(R.id.ads_browser_bt_open);
		countdownView = findViewById(R.id.ads_browser_countdown);
		closeButton.setVisibility(View.GONE);
		openButton.setVisibility(View.GONE);
		WebView webview = findViewById(R.id.ads_browser_webview);
		webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webview.setHorizontalScrollBarEnabled(false);
		WebSettings settings = webview.getSettings();
		settings.setDefaultTextEncodingName("utf-8");
		settings.setJavaScriptEnabled(true);
		settings.setLoadsImagesAutomatically(true);
		settings.setSupportZoom(false);
		settings.setBuiltInZoomControls(false);
		settings.setDomStorageEnabled(true);
		// Without a wide viewport the page is laid out at the WebView's own width, and zoom is off
		// as well.
		webview.getSettings().setUseWideViewPort(false);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// a browser.
		webview.setWebViewClient(new WebViewClient());
		closeButton.setOnClickListener(new DialogDismissListener(5, AdsBrowserActivity.this));
		openButton.setOnClickListener(new AdsLinkClickListener(AdsBrowserActivity.this, 1, webview));
		try {
			String website = getIntent().getStringExtra("ad_url");
			if (website != null) {
				webview.loadUrl(website);
			} else {
				getLocalClassName();
				finish();
			}
		} catch (Exception e) {
			getLocalClassName();
			e.getLocalizedMessage();
			e.printStackTrace();
			finish();
		}
		// This line is reached even after finish() above, because finish only schedules the close.
		new LoadingCountdown(AdsBrowserActivity.this).start();
	}

	@Override
	public final void onBackPressed() {
		if (this.canExit) {
			super.onBackPressed();
		}
	}

	@Override
	public final void onPostCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
		super.onPostCreate(savedInstanceState, persistentState);
	}
}
