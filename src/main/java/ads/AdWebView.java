/*
 * A WebView that shows ads and refreshes them. getAd cancels any pending refresh and checks that
 * the shared LoginRequestCallback is ready. It then fills in a default size and posts loadTask,
 * which loads the ad URL and sets loaded. Once loaded is set, each time the window becomes
 * visible, refreshTask is scheduled with a random delay, and it calls getAd again. Hiding the
 * window, detaching the view or destroying it removes the pending refresh.
 */
package ads;

import android.content.Context;
import android.view.ViewGroup;
import android.view.ViewParent;

import app.delegate.LoginRequestCallback;

import com.melmetro.app.ads.AdsWebViewBase;

import java.util.Random;

import chrome.AdChromeClient;
import touch.TouchListener;

public final class AdWebView extends AdsWebViewBase {
    /**
     * A delay of 0 means no automatic refresh, because onWindowVisibilityChanged posts nothing
     * when refreshDelay is 0.
     */
    public static final int DEFAULT_DELAY = 0;

    /**
     * Adds random jitter to refresh timing.
     */
    public final Random random = new Random();
    public AdWebViewClient client;
    public AdTask refreshTask;
    public AdTask loadTask;
    public LoginRequestCallback adManager;

    /**
     * A width or height of 0 means unset; getAd replaces 0 with 300 for width and 100 for height
     * before loading.
     */
    public int width = 0;
    public int height = 0;

    /**
     * Stays false until loadTask has run; refreshes are only scheduled after that.
     */
    public boolean loaded = false;

    /**
     * Multiplier applied to a random 1000 to 2999 ms base when a refresh is scheduled.
     */
    public int refreshDelay = DEFAULT_DELAY;

    public AdWebView(Context context) {
        super(context);
        AdChromeClient webChrome = new AdChromeClient(this, 1);
        refreshTask = new AdTask(this, 1);
        loadTask = new AdTask(this, 0);

        Context appCtx = getContext();
        // The manager is created once, on first use, and every ad view then shares it.
        if (LoginRequestCallback.instance == null) {
            LoginRequestCallback.instance = new LoginRequestCallback(appCtx);
        }
        adManager = LoginRequestCallback.instance;

        // -1 for both dimensions is MATCH_PARENT, so the view fills its parent.
        setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        // -16777216 is 0xFF000000, opaque black.
        setBackgroundColor(-16777216);
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        setWebChromeClient(webChrome);
        client = new AdWebViewClient();
        setWebViewClient(client);
        setOnTouchListener(new TouchListener(1, this));
    }

    @Override
    public final void destroy() {
        try {
            // Pending loads and refreshes are removed first, so no task can run against a
            // destroyed view.
            removeCallbacks(loadTask);
            removeCallbacks(refreshTask);
            removeAllViews();
            try {
                ViewParent parent = getParent();
                // The view is taken out of its parent so a destroyed WebView does not stay in the
                // layout.
                if (parent != null && (parent instanceof ViewGroup)) {
                    ((ViewGroup) getParent()).removeView(this);
                }
            } catch (Exception ex) {
                // Failures while detaching are swallowed so cleanup can continue.
                ex.getMessage();
            }
        } catch (Exception ex2) {
            ex2.getMessage();
        }
        // Runs even when the cleanup above throws, because both try blocks catch everything.
        super.destroy();
    }

    public void getAd() {
        // Any pending refresh is cancelled first, so a manual request and a scheduled one do not
        // both load.
        removeCallbacks(refreshTask);
        // When the manager is not ready, the method returns without loading and nothing here
        // retries later.
        if (!adManager.isReady()) {
            return;
        }
        if (!adManager.isReady()) {
            return;
        }
        if (width == 0) {
            width = 300;
        }
        if (height == 0) {
            height = 100;
        }
        // post task to load ad
        post(loadTask);
    }

    @Override
    public final void onDetachedFromWindow() {
        removeCallbacks(refreshTask);
        super.onDetachedFromWindow();
    }

    @Override
    public final void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // 0 is View.VISIBLE.
        if (visibility == 0) {
            if (loaded) {
                removeCallbacks(refreshTask);
                int delay = refreshDelay;
                if (delay != 0) {
                    // For example, with refreshDelay 2, nextInt gives 0 to 1999, plus 1000 gives
                    // 1000 to 2999, and times 2 gives a delay of 2000 to 5998 ms.
                    postDelayed(refreshTask, (random.nextInt(2000) + 1000) * (long) delay);
                }
            }
        } else {
            // Any other visibility cancels the pending refresh, so hidden views do not reload.
            removeCallbacks(refreshTask);
        }
    }

    /**
     * The new value only takes effect the next time the window becomes visible.
     */
    public void setRefreshDelay(int delay) {
        refreshDelay = delay;
    }
}
