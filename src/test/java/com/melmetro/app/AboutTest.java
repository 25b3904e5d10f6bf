/*
 * Robolectric tests of the about screen. One test opens it from the home screen's drawer and
 * checks the book, chapter and user counts against the server's own /stats JSON, along with both
 * version lines. The other test points the API at an unreachable address and checks that both
 * error texts appear while the books field stays empty. setUp calls StandIn.start before each
 * test, and every activity here is built afterwards.
 */
package com.melmetro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

import util.DrawableUtils;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {
    @Before
    public void setUp() {
        StandIn.start();
    }

    /**
     * Reads the text of the view with this id. The cast fails if the id belongs to something other
     * than a TextView.
     */
    private static String text(AboutActivity about, int id) {
        return ((TextView) about.findViewById(id)).getText().toString();
    }

    /**
     * Walks the tree depth-first in child-index order and adds the text of every TextView it meets
     * to out. A duplicate text adds nothing to the set.
     */
    private static void texts(View view, Set<String> out) {
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    @Test
    public void drawerOpensAboutWithStatsAndVersion() throws Exception {
        // The version code 2302 set here is the one expected after the "+" in the "Latest version"
        // line further down.
        StandIn.server.setLatestVersion(2302, false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.drawer_bt_about).performClick();
        Intent next = StandIn.next(main);
        assertEquals(AboutActivity.class.getName(), next.getComponent().getClassName());
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, next).setup().get();
        // Both loads are asynchronous. Asserting before these fields are filled would compare
        // against empty text.
        assertTrue(StandIn.waitFor(() -> !text(about, R.id.about_books).isEmpty()
                && !text(about, R.id.about_latest_app_version).isEmpty()));
        // The expected counts are fetched from the same server the screen used, so nothing is
        // hard-coded. Both sides go through formatNumber.
        JSONObject stats = new JSONObject(new String(new URL(StandIn.server.baseUrl() + "/stats")
                .openStream().readAllBytes(), StandardCharsets.UTF_8));
        assertEquals(DrawableUtils.formatNumber(stats.getInt("books")) + " Books", text(about, R.id.about_books));
        assertEquals(DrawableUtils.formatNumber(stats.getInt("chapters")) + " Chapters", text(about, R.id.about_chapters));
        assertEquals(DrawableUtils.formatNumber(stats.getInt("users")) + " Users", text(about, R.id.about_registered_users));
        assertEquals("Latest version: 2.3.1+2302", text(about, R.id.about_latest_app_version));
        assertEquals("Your version: 23.01", text(about, R.id.about_app_version));
    }

    @Test
    public void failedLoadsShowTheirErrorTexts() {
        // Port 1 on the local host has no listener, so both loads fail. The property is set before
        // the activity is created.
        System.setProperty("api.url", "http://127.0.0.1:1/1.0");
        // Only create() runs here. The hierarchy listener must be attached before start and resume
        // so that no message added to the content view is missed.
        ActivityController<AboutActivity> controller = Robolectric.buildActivity(AboutActivity.class).create();
        AboutActivity about = controller.get();
        // Both loads fail; each message is recorded as its bar enters the screen.
        Set<String> seen = new HashSet<>();
        ((ViewGroup) about.findViewById(android.R.id.content)).setOnHierarchyChangeListener(
                new ViewGroup.OnHierarchyChangeListener() {
                    @Override
                    public void onChildViewAdded(View parent, View child) {
                        texts(child, seen);
                    }

                    @Override
                    public void onChildViewRemoved(View parent, View child) {
                    }
                });
        controller.start().resume().visible();
        boolean both = StandIn.waitFor(() -> seen.contains("We can't load the stats. Try again or contact us.")
                && seen.contains("We can't load the latest version. Try again or contact us."));
        // On failure, the set's contents become the assertion message, which shows which texts did
        // arrive.
        assertTrue(seen.toString(), both);
        assertEquals("", text(about, R.id.about_books));
    }
}
