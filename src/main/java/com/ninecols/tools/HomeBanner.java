package com.ninecols.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The maker's widget, written from its callers: the banner web view of the home
 * screen; the page it loads runs with JavaScript and stays inside the view.
 */
public class HomeBanner extends WebView {

    public HomeBanner(Context context) {
        this(context, null);
    }

    public HomeBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        // A default WebViewClient keeps links loading inside this view instead of handing them to
        // another app.
        setWebViewClient(new WebViewClient());
    }
}
