/*
 * Activity that shows the remove-ads web page in a WebView with JavaScript and DOM storage on, and
 * hands page events to RemoveAdsWebViewClient.
 */
package com.melmetro.app;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.listeners.RemoveAdsWebViewClient;

import app.ui.BaseActivity;

public class RemoveAdsActivity extends BaseActivity {

	public static final int NONE = 0;

	/**
	 * One client instance is created with the activity and is kept for as long as the activity
	 * lives.
	 */
	public final RemoveAdsWebViewClient webClient = new RemoveAdsWebViewClient(this);

	@Override
	public final int getLayoutId() {
		return R.layout.activity_remove_ads;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webview = findViewById(R.id.removeads_webview);
		webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webview.setHorizontalScrollBarEnabled(false);
		WebSettings settings = webview.getSettings();
		settings.setDomStorageEnabled(true);
		settings.setJavaScriptEnabled(true);
		webview.setWebViewClient(webClient);
		// The gid from App.session tells the page which user it is serving.
		webview.loadUrl("https://comics-app.example/remove-ads/?gid=" + App.session.gid);
	}
}
