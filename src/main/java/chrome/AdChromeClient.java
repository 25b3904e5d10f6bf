package chrome;

import android.webkit.WebChromeClient;

import ads.AdWebView;

/**
 * The chrome client of an ad view; it keeps the default
 * behaviour.
 */
public final class AdChromeClient extends WebChromeClient {
    /**
     * No WebChromeClient method is overridden, so neither field changes what this client does.
     */
    public final AdWebView adView;
    public final int kind;

    public AdChromeClient(AdWebView adView, int kind) {
        this.adView = adView;
        this.kind = kind;
    }
}
