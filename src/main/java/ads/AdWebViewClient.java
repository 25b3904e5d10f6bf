/*
 * Lets the ad page load inside the WebView until a navigation happens while interceptEnabled is
 * true. That target URL is then opened in AdsBrowserActivity as a new task, and the load in the
 * view is stopped. Both forms of shouldOverrideUrlLoading go through openInBrowser. The error
 * callbacks defer to WebViewClient and only read the error details.
 */
package ads;

import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melmetro.app.ads.AdsBrowserActivity;

public final class AdWebViewClient extends WebViewClient {
    /**
     * False by default, and AdTask clears it before each ad load, so this client diverts nothing
     * until something sets it to true.
     */
    public boolean interceptEnabled = false;

    // Navigation away from the current page is opened in AdsBrowserActivity instead
    public final boolean openInBrowser(WebView webView, String url) {
        // A URL that contains the current page's URL, such as the same page with a fragment added,
        // still loads in place.
        if (!interceptEnabled || url.contains(webView.getUrl())) return false;
        // Interception is one-shot: it is cleared so the next navigation loads in the view unless
        // it is enabled again.
        interceptEnabled = false;
        webView.stopLoading();
        Context context = webView.getContext();
        Intent intent = new Intent(context, AdsBrowserActivity.class);
        intent.putExtra("ad_url", url);
        // FLAG_ACTIVITY_NEW_TASK is needed because the WebView's context may not be an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        // Returning true tells the WebView not to load the URL itself.
        return true;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request)
    {
        return openInBrowser(webView, request.getUrl().toString());
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
        return openInBrowser(webView, url);
    }

    @Override
    public final void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(webView, request, error);
        // WebResourceError.getDescription exists only from API 23.
        if (Build.VERSION.SDK_INT >= 23) {
            error.getDescription().toString();
        }
    }

    @Override
    public final void onReceivedHttpError(WebView webView, WebResourceRequest request, WebResourceResponse response) {
        super.onReceivedHttpError(webView, request, response);
        response.getReasonPhrase();
    }

    @Override
    public final void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
        super.onReceivedSslError(webView, handler, error);
        // The super call keeps WebViewClient's default handling, which cancels the load on an SSL
        // error.
        error.toString();
    }
}
