package touch;

import android.view.MotionEvent;
import android.view.View;

import ads.AdWebView;

/**
 * A touch on the ad view (kind 1) arms its client, so
 * the navigation the touch starts opens in AdsBrowserActivity. The touch itself goes on to the
 * view.
 */
public final class TouchListener implements View.OnTouchListener {
    public final int kind;
    public final AdWebView adView;

    public TouchListener(int kind, AdWebView adView) {
        this.kind = kind;
        this.adView = adView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // This is set on every touch event, not only the first.
        adView.client.interceptEnabled = true;
        // false lets the view handle the touch as well, so scrolling and taps still work.
        return false;
    }
}
