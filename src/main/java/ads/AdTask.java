/*
 * A Runnable that AdWebView posts in two modes chosen by kind: 0 loads the ad page into the view,
 * and any other value makes the view request a new ad through getAd.
 */
package ads;

import com.google.android.gms.internal.measurement.k3_2;

public final class AdTask implements Runnable {
    public final int kind;
    public final AdWebView adView;

    @Override
    public final void run() {
        AdWebView adView = this.adView;
        switch (this.kind) {
            case 0:
                // Interception is switched off before loading, so this load is not diverted by
                // AdWebViewClient.openInBrowser.
                adView.client.interceptEnabled = false;
                k3_2 config = AdConfig.config;
                int width = adView.width;
                int height = adView.height;
                // The query carries the view size and the current time, so a 300 by 100 view asks
                // for ?w=300&h=100 followed by the fixed parameters and t set to the current
                // milliseconds.
                adView.loadUrl((String) config.o + "?w=" + width + "&h=" + height + "&v=2301&source=org.example.client&t=" + System.currentTimeMillis());
                // Setting loaded lets onWindowVisibilityChanged schedule refreshes from now on.
                adView.loaded = true;
                return;
            default:
                adView.getAd();
                return;
        }
    }

    public AdTask(AdWebView adView, int kind) {
        this.kind = kind;
        this.adView = adView;
    }
}
