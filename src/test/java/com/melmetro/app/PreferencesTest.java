/*
 * Robolectric tests of PreferencesActivity's settings fragment, run after StandIn.start(). open()
 * builds the activity from an intent, or from none, idles the main looper and returns the fragment
 * at android.R.id.content. The tests change the scroll direction through its list dialog, clear
 * the cache dir and reset all preferences. One test opens the settings from the home drawer to
 * check the route there.
 */
package com.melmetro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import font.Prefs;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {
    @Before
    public void setUp() {
        StandIn.start();
    }

    private static PreferenceFragmentCompat open(Intent intent) {
        PreferencesActivity activity = Robolectric.buildActivity(PreferencesActivity.class, intent).setup().get();
        // The fragment transaction runs on the main looper, so without this idle findFragmentById
        // may return null.
        ShadowLooper.idleMainLooper();
        return (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    @Test
    public void drawerOpensSettingsShowingScrollDirectionAndKeepsChange() {
        MainActivity main = HomeTest.home();
        main.findViewById(R.id.drawer_bt_settings).performClick();
        Intent settings = StandIn.next(main);
        assertEquals(PreferencesActivity.class.getName(), settings.getComponent().getClassName());
        ListPreference direction = open(settings).findPreference("scrollDirection");
        // "horizontal" is what the preference shows when no other value has been stored.
        assertEquals("horizontal", direction.getValue());
        // The user taps the entry and picks "Vertical" in its list dialog.
        direction.performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clicks list position 1, the "Vertical" entry. A null view is enough for the dialog's
        // item-click handling.
        dialog.getListView().performItemClick(null, 1, 1);
        ShadowLooper.idleMainLooper();
        assertEquals("vertical", Prefs.getString("scrollDirection"));
        // A second, fresh settings screen must read the changed value back from storage.
        assertEquals("vertical", ((ListPreference) open(null).findPreference("scrollDirection")).getValue());
    }

    @Test
    public void clearCacheEmptiesCacheDir() throws Exception {
        PreferenceFragmentCompat screen = open(null);
        File cached = new File(screen.requireContext().getCacheDir(), "page.jpg");
        assertTrue(cached.createNewFile());
        screen.findPreference("clearCache").performClick();
        // The toast appears at once while deletion runs in the background, so the file's removal
        // is polled.
        assertEquals("Performing in background...", ShadowToast.getTextOfLatestToast());
        assertTrue(StandIn.waitFor(() -> !cached.exists()));
    }

    @Test
    public void resetWipesPreferencesAndCloses() {
        Prefs.putString("scrollDirection", "vertical");
        Prefs.putBoolean("autologin", true);
        PreferenceFragmentCompat screen = open(null);
        screen.findPreference("resetPreferences").performClick();
        // Idling lets the reset's posted work run. Afterwards no preference remains, including the
        // two set above, and the activity is finishing.
        ShadowLooper.idleMainLooper();
        assertTrue(Prefs.preferences.getAll().isEmpty());
        assertTrue(screen.requireActivity().isFinishing());
    }
}
