package links;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

/**
 * The open button of the ad page (kind 1) shows the page
 * now in the web view in the device's browser.
 */
public final class AdsLinkClickListener implements View.OnClickListener {
    public final Activity activity;
    public final int kind;
    public final WebView webView;

    public AdsLinkClickListener(Activity activity, int kind, WebView webView) {
        this.activity = activity;
        this.kind = kind;
        this.webView = webView;
    }

    @Override
    public void onClick(View v) {
        // This uses the URL shown at the time of the click, which can differ from the first page;
        // a null URL makes Uri.parse throw.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webView.getUrl())));
    }
}
