/*
 * Robolectric tests of the advertising paths. They cover the banner web view and its refresh, the
 * interstitial screen's countdown and back handling, and the search-leave counter that starts the
 * interstitial. They also check the ad-free date that makes an account premium and the remove-ads
 * page. The home helper waits until the configuration fetched from the server has been applied,
 * and the counter and premium checks depend on that configuration. The tests share static state
 * through App.actionCount, App.session and App.premium.
 */
package com.melmetro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.Date;

import ads.AdConfig;
import app.model.ProfileData;
import ads.AdWebView;
import com.melmetro.app.ads.AdsBrowserActivity;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    @Before
    public void setUp() {
        StandIn.start();
    }

    /** The home screen, once the stand-in's /config (ad URLs, interval) has arrived and been applied. */
    private static MainActivity home(int interval) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String inters = StandIn.server.baseUrl() + "/ads/interstitial";
        // Waits until AdConfig.config.p_3 holds the server's interstitial URL and
        // App.config.interstitial equals the requested interval. Only then are the ad settings in
        // place.
        assertTrue(StandIn.waitFor(() -> inters.equals(AdConfig.config.p_3) && App.config.interstitial == interval));
        return main;
    }

    /** The banner, built as the code implies (no screen places it), shown in the home screen. */
    private static AdWebView banner(MainActivity main) {
        // The view is added to the content layout so it has a window. getAd queues work, and
        // idling the main looper runs it so a URL is loaded.
        AdWebView ad = new AdWebView(main);
        ((ViewGroup) main.findViewById(android.R.id.content)).addView(ad);
        ad.getAd();
        ShadowLooper.idleMainLooper();
        return ad;
    }

    /** Leaves a search screen and returns the interstitial it started, or null. */
    private static Intent leaveSearch() {
        ActivityController<BooksSearchActivity> search = Robolectric.buildActivity(BooksSearchActivity.class).setup();
        // Leaving the screen (pause, stop, destroy) is what triggers the interstitial check.
        // StandIn.next gives back the intent that was started, which is null when none was
        // started.
        search.pause().stop().destroy();
        return StandIn.next(search.get());
    }

    @Test
    public void bannerLoadsConfigUrlAndRefreshesAfterDelay() throws Exception {
        AdWebView ad = banner(home(4));
        String first = shadowOf(ad).getLastLoadedUrl();
        // The first load targets the banner path with a 300 by 100 size, followed by further query
        // parameters.
        assertTrue(first, first.startsWith(StandIn.server.baseUrl() + "/ads/banner?w=300&h=100&"));
        // With a delay of 1, the next checks show no reload within 990 ms of idling but a new URL
        // by 3000 ms in total.
        ad.setRefreshDelay(1);
        ad.onWindowVisibilityChanged(View.VISIBLE);
        Thread.sleep(5);
        ShadowLooper.idleMainLooper(990, TimeUnit.MILLISECONDS);
        assertEquals(first, shadowOf(ad).getLastLoadedUrl());
        ShadowLooper.idleMainLooper(2010, TimeUnit.MILLISECONDS);
        String second = shadowOf(ad).getLastLoadedUrl();
        // The second URL shares the prefix but differs from the first, so the query part changes
        // on each load.
        assertTrue(second, second.startsWith(StandIn.server.baseUrl() + "/ads/banner?w=300&h=100&") && !second.equals(first));
    }

    @Test
    public void interstitialIgnoresBackUntilCountdownEnds() {
        String url = StandIn.server.baseUrl() + "/ads/interstitial";
        AdsBrowserActivity ad = Robolectric.buildActivity(AdsBrowserActivity.class,
                new Intent().putExtra("ad_url", url)).setup().get();
        assertEquals(url, shadowOf((WebView) ad.findViewById(R.id.ads_browser_webview)).getLastLoadedUrl());
        // After 1.5 s of idle time, the countdown reads "4 seconds".
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertEquals("4 seconds", ((TextView) ad.findViewById(R.id.ads_browser_countdown)).getText().toString());
        assertEquals(View.GONE, ad.closeButton.getVisibility());
        ad.onBackPressed();
        // After 5.9 s in total, the countdown is still running, and a second back press is also
        // ignored.
        ShadowLooper.idleMainLooper(4400, TimeUnit.MILLISECONDS);
        ad.onBackPressed();
        assertFalse(ad.isFinishing());
        // At 6.1 s the countdown has ended: the close and open buttons show and the countdown view
        // is gone.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, ad.closeButton.getVisibility());
        assertEquals(View.VISIBLE, ad.openButton.getVisibility());
        assertEquals(View.GONE, ad.countdownView.getVisibility());
        // Open hands the ad URL to an ACTION_VIEW intent. A back press after the countdown
        // finishes the screen.
        ad.openButton.performClick();
        Intent open = StandIn.next(ad);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(url, open.getDataString());
        ad.onBackPressed();
        assertTrue(ad.isFinishing());
    }

    @Test
    public void searchCounterOpensInterstitialAtInterval() {
        home(4);
        // With an interval of 4, a count of 3 starts nothing. A count of 4 starts the interstitial
        // and resets the count to 0.
        App.actionCount = 3;
        assertNull(leaveSearch());
        App.actionCount = 4;
        Intent ad = leaveSearch();
        assertEquals(AdsBrowserActivity.class.getName(), ad.getComponent().getClassName());
        assertEquals(StandIn.server.baseUrl() + "/ads/interstitial", ad.getStringExtra("ad_url"));
        assertEquals(0, App.actionCount);
    }

    @Test
    public void premiumOnlyWhileAdFreeDateLiesAhead() {
        // The ad-free date is set one day (86400000 ms) ahead for this account before it signs in.
        StandIn.server.setAdFreeUntil("patron@example.com", System.currentTimeMillis() + 86400000L);
        StandIn.signIn("patron@example.com", "password4");
        // With the date ahead, a count of 10 starts no interstitial, and the banner loads no URL
        // at all.
        MainActivity main = home(0);
        App.actionCount = 10;
        assertNull(leaveSearch());
        assertNull(shadowOf(banner(main)).getLastLoadedUrl());
        // The date passes: the banner comes back, and so does the interstitial at the next check.
        App.session.adFreeUntil = new Date(System.currentTimeMillis() - 1000);
        assertTrue(shadowOf(banner(main)).getLastLoadedUrl() != null);
        // An unpaid account (its date behind) is never premium.
        App.saveProfile(new ProfileData());
        StandIn.signIn();
        assertFalse(App.premium);
        App.actionCount = 10;
        assertTrue(leaveSearch() != null);
    }

    @Test
    public void removeAdsPageForAccountWithLoadingIndicator() {
        // A signed-in session is needed because the page URL carries the session's gid.
        StandIn.signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.drawer_bt_remove_ads).performClick();
        Intent next = StandIn.next(main);
        assertEquals(RemoveAdsActivity.class.getName(), next.getComponent().getClassName());
        RemoveAdsActivity page = Robolectric.buildActivity(RemoveAdsActivity.class, next).setup().get();
        WebView web = page.findViewById(R.id.removeads_webview);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals("https://comics-app.example/remove-ads/?gid=" + App.session.gid, url);
        View loading = page.findViewById(R.id.loading);
        // The engine's part: the page starts, then finishes.
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        // The loading indicator follows the web view client: visible from onPageStarted, gone
        // after onPageFinished.
        assertEquals(View.VISIBLE, loading.getVisibility());
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertEquals(View.GONE, loading.getVisibility());
    }
}
