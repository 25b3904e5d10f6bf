package com.melmetro.app.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The web view the ad views are built on, with
 * JavaScript and DOM storage on for the ad pages.
 */
public class AdsWebViewBase extends WebView {

    public AdsWebViewBase(Context context) {
        // Null attrs let both constructors share the settings below.
        this(context, null);
    }

    public AdsWebViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
    }
}
