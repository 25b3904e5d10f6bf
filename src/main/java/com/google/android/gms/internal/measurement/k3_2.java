package com.google.android.gms.internal.measurement;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

import org.json.JSONObject;

import ads.AdConfig;
import app.api.ApiCache;
import app.api.BookApi;
import app.api.JsonResponseListener;
import app.api.PageListCallback;
import app.listeners.BookActivityCallback;
import com.melmetro.app.ads.AdsBrowserActivity;

/**
 * Several small classes merged into one, picked by kind.
 * 24: the ad config (o = banner page URL, p_3 = interstitial page URL). 25: shows the
 * interstitial of activity o. 26 and 27: a reply listener that caches the body under the path
 * p_3 and parses it as a book detail (26) or a page list (27) for the callback o. 28: a page list
 * (o = host, p_3 = the page paths). AnalyticsHost also uses it as a card view delegate (o = the
 * background, p_3 = the card).
 */
public final class k3_2 implements JsonResponseListener {

    public final int kind;
    public Object o;
    public Object p_3;

    public k3_2(int kind) {
        this.kind = kind;
        // Only kind 28 starts with an empty path list, which lets SeekBarListener read its size
        // before any load; other kinds leave p_3 null.
        if (kind == 28) {
            p_3 = new ArrayList<String>();
        }
    }

    public k3_2(Object o, int kind) {
        this.kind = kind;
        this.o = o;
    }

    public k3_2(Object o, int kind, String p_3) {
        this.kind = kind;
        this.o = o;
        this.p_3 = p_3;
    }

    /**
     * Kind 25 needs o to be an Activity, or the cast throws.
     */
    public void f() {
        Activity activity = (Activity) o;
        Intent intent = new Intent(activity, AdsBrowserActivity.class);
        intent.putExtra("ad_url", (String) AdConfig.config.p_3);
        activity.startActivity(intent);
    }

    /**
     * In card delegate use, p_3 must be the card View.
     */
    public void s(int left, int top, int right, int bottom) {
        ((View) p_3).setPadding(left, top, right, bottom);
    }

    @Override
    public void onError(String message, int errorCode) {
        // Every kind except 26 takes o as a PageListCallback.
        switch (kind) {
            case 26:
                ((BookActivityCallback) o).onError(message, errorCode);
                break;
            default:
                ((PageListCallback) o).onError(message, errorCode);
                break;
        }
    }

    @Override
    public void onResponse(JSONObject json) {
        // The body is cached before parsing, so it is stored even if parsing then fails; p_3 must
        // be the path.
        ApiCache.putCache((String) p_3, json.toString());
        switch (kind) {
            case 26:
                BookApi.parseBookDetail(json, (BookActivityCallback) o);
                break;
            default:
                BookApi.parsePageList(json, (PageListCallback) o);
                break;
        }
    }
}
