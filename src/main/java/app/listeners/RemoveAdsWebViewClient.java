/*
 * Keeps navigation inside RemoveAdsActivity's WebView and mirrors page loading on the activity's
 * indicator. showLoading is called when a page starts and hideLoading when it finishes.
 */
package app.listeners;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melmetro.app.RemoveAdsActivity;

public final class RemoveAdsWebViewClient extends WebViewClient {
    public final RemoveAdsActivity activity;

    public RemoveAdsWebViewClient(RemoveAdsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false lets the WebView load each link itself rather than handing it to another
        // app.
        return false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        int code = RemoveAdsActivity.NONE;
        activity.showLoading();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        int code = RemoveAdsActivity.NONE;
        activity.hideLoading();
    }
}
