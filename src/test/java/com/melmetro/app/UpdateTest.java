/*
 * Robolectric tests of the app update flow on MainActivity. StandIn.server first announces a newer
 * version code. The tests then check that the offer dialog is shown once, that its positive button
 * leads to a progress dialog and then an install intent for the downloaded package, and that the
 * install permission is checked again each time the app comes back from the settings screen. A
 * forced update gets a dialog with no "Later" button that cannot be cancelled. The two texts
 * helpers flatten a dialog's visible TextViews into one string, so the tests can check for labels
 * with contains.
 */
package com.melmetro.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    @Before
    public void setUp() {
        // Runs before every test; each test then reads StandIn.server, so it needs this call to
        // have happened first.
        StandIn.start();
    }

    @Test
    public void updateOfferShownOnceThenNowDownloadsAndInstalls() throws Exception {
        // The version is set before the activity is built, so the first config read already sees a
        // newer version and not forced.
        StandIn.server.setLatestVersion(2302, false);
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = home.get();
        // Allowing package installs here makes the positive button go straight to the download;
        // installPermissionIsReadAgainAfterSettings covers the refused case.
        Shadows.shadowOf(main.getPackageManager()).setCanRequestPackageInstalls(true);
        // texts(null) gives "", so this condition stays false until some dialog exists.
        assertTrue(StandIn.waitFor(() -> texts(ShadowDialog.getLatestDialog()).contains("New Version")));
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        // "Later" marks the optional offer; forcedUpdateHasItsOwnDialog asserts that it is absent.
        assertTrue(texts(offer).contains("Later"));
        // the next resume reads the config again, but the offer stays a single one
        StandIn.server.setLatestVersion(2303, false);
        // Pausing and resuming makes the screen read the config again; with 2303 announced, a
        // second offer could appear here.
        home.pause().resume();
        // Waiting until App.config.versionCode is 2303 proves the second read finished, so the
        // count on the next line is not taken too early.
        assertTrue(StandIn.waitFor(() -> App.config.versionCode == 2303));
        // Counts every dialog shown since the test began; a repeated offer would make it 2.
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        offer.getButton(Dialog.BUTTON_POSITIVE).performClick();
        assertTrue(StandIn.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        // The test uses a one-slot array because the lambda can only capture effectively final
        // locals; the assignment inside the wait stores the intent for the asserts below.
        Intent[] install = new Intent[1];
        assertTrue(StandIn.waitFor(() -> (install[0] = StandIn.next(main)) != null));
        // After the download the progress dialog is dismissed and left at 100.
        assertFalse(progress.isShowing());
        assertEquals(100, progress.getProgress());
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The package is passed as a content Uri from the app's provider authority, so the
        // installer also needs the read-grant flag checked next.
        assertEquals("com.melmetro.app.provider", install[0].getData().getAuthority());
        assertTrue((install[0].getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The test fetches the bytes from the server itself, so the comparison holds whatever
        // /app/download serves.
        byte[] served = new URL(StandIn.server.baseUrl() + "/app/download").openStream().readAllBytes();
        assertArrayEquals(served, Files.readAllBytes(new File(main.getCacheDir(), "update.apk").toPath()));
    }

    @Test
    public void installPermissionIsReadAgainAfterSettings() {
        StandIn.server.setLatestVersion(2302, false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With installs refused, the positive button must send the user to the unknown-sources
        // settings screen instead of downloading.
        Shadows.shadowOf(main.getPackageManager()).setCanRequestPackageInstalls(false);
        assertTrue(StandIn.waitFor(() -> texts(ShadowDialog.getLatestDialog()).contains("New Version")));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        ShadowActivity shadow = Shadows.shadowOf(main);
        assertTrue(StandIn.waitFor(() -> shadow.peekNextStartedActivityForResult() != null));
        ShadowActivity.IntentForResult settings = shadow.getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.intent.getAction());
        assertEquals("package:com.melmetro.app", settings.intent.getDataString());
        // The first return still has installs refused, so the app shows the "Uppps!" dialog and
        // does not download.
        shadow.receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertTrue(StandIn.waitFor(() -> texts(ShadowDialog.getLatestDialog()).contains("Uppps!")));
        // granted there: back from settings (no result) the update starts
        Shadows.shadowOf(main.getPackageManager()).setCanRequestPackageInstalls(true);
        // The result code is RESULT_CANCELED again; only the permission changed, so the app must
        // read the permission itself rather than rely on the result.
        shadow.receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        // There is no wait here: the progress dialog has to be showing as soon as the result has
        // been delivered.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
    }

    @Test
    public void forcedUpdateHasItsOwnDialog() {
        StandIn.server.setLatestVersion(2302, true);
        Robolectric.buildActivity(MainActivity.class).setup();
        // The forced dialog is found by "Update" rather than "New Version".
        assertTrue(StandIn.waitFor(() -> texts(ShadowDialog.getLatestDialog()).contains("Update")));
        AlertDialog forced = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(texts(forced).contains("Later"));
        assertFalse(Shadows.shadowOf(forced).isCancelable());
    }

    /** The visible texts of a dialog (title, message, buttons), one a line. */
    private static String texts(Dialog dialog) {
        // The walk starts at the window's decor view, so title, message and buttons are all
        // reached.
        return dialog == null ? "" : texts(dialog.getWindow().getDecorView());
    }

    private static String texts(View view) {
        // A view that is not VISIBLE returns at once, so its children are skipped as well; a
        // hidden button adds no label.
        if (view.getVisibility() != View.VISIBLE) return "";
        // Buttons extend TextView, so their labels are collected too, each followed by a newline.
        StringBuilder out = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "\n" : "");
        // The instanceof test is part of the loop condition, so a plain view runs the loop zero
        // times.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }
}
