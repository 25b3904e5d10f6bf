package com.melmetro.app.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * Stand-in (the recovered source lacks it): the web view the ad views are built on, with
 * JavaScript and DOM storage on for the ad pages.
 */
public class AdsWebViewBase extends WebView {

    public AdsWebViewBase(Context context) {
        this(context, null);
    }

    public AdsWebViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
    }
}
