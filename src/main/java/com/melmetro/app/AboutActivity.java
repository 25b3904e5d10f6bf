package com.melmetro.app;

import android.os.Bundle;

import app.api.ApiCache;
import app.api.BookApi;
import app.api.HttpClient;
import app.async.ResponseHandler;
import app.listeners.AboutActivityCallback;
import app.ui.BaseActivity;

/**
 * The About screen, opened from
 * the drawer. It shows the site stats (kind 0 callback) and this and the latest app version from
 * /config (kind 1 callback).
 */
public class AboutActivity extends BaseActivity {

    @Override
    public final int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("About");

        // The two requests run on their own; kinds 0 and 1 tell their replies apart.
        BookApi.fetchStats(new AboutActivityCallback(this, 0));
        HttpClient.get(ApiCache.buildUrl("/config"), new ResponseHandler(17, new AboutActivityCallback(this, 1)));

        // This runs once both requests have started, not after they answer.
        completeSetup();
    }
}
