package com.melmetro.app;

import a1.c0_2;
import a1.u_2;
import a1.y_2;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.os.Handler;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;

import app.delegate.ThemedSplashBase;

import app.listeners.PreferenceClickListener;

import font.Prefs;

public class PreferencesActivity extends ThemedSplashBase {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
    }

    /**
     * Inflates R.xml.preferences into the root screen, then binds the scroll direction and the two
     * action entries.
     */
    public static class SettingsFragment extends u_2 {
        public static final int DEFAULT_VALUE = 0;

        @Override
        public final void e(String rootKey) {
            c0_2 pManager = this.o;
            // Precondition: the manager field o must already be set, so this may only run after
            // the superclass onCreate.
            if (pManager == null) {
                throw new RuntimeException("This should be called after super.onCreate.");
            }
            Context context = requireContext();
            // The flag e is set only while the XML is inflated and attached. A pending editor d is
            // applied once, after attaching.
            pManager.e = true;
            y_2 inflater = new y_2(context, pManager);
            XmlResourceParser xml = context.getResources().getXml(R.xml.preferences);
            PreferenceGroup group;
            try {
                group = inflater.c(xml);
            } finally {
                // The parser is closed even when inflation throws.
                xml.close();
            }
            PreferenceScreen preferenceScreen = (PreferenceScreen) group;
            Preference pref = preferenceScreen;
            pref.j(pManager);
            SharedPreferences.Editor editor = pManager.d;
            if (editor != null) {
                editor.apply();
            }
            pManager.e = false;
            // With a rootKey, the screen under that key becomes the root. A key that is missing or
            // not a PreferenceScreen throws IllegalArgumentException.
            if (rootKey != null) {
                pref = preferenceScreen.w(rootKey);
                if (!(pref instanceof PreferenceScreen)) {
                    throw new IllegalArgumentException(("Preference object with key " + rootKey + " is not a PreferenceScreen"));
                }
            }
            PreferenceScreen rootScreen = (PreferenceScreen) pref;
            c0_2 manager = this.o;
            PreferenceGroup currentScreen = manager.g;
            boolean result;
            // Only a real change of root calls m() on the old screen and sets q. Message 1 is
            // posted only when r is set and none is already queued, so repeated calls add no
            // duplicates.
            if (rootScreen != currentScreen) {
                if (currentScreen != null) currentScreen.m();
                manager.g = rootScreen;
                result = true;
            } else {
                result = false;
            }
            if (result && rootScreen != null) {
                q = true;
                if (r) {
                    Handler handler = this.t;
                    if (!handler.hasMessages(1)) {
                        handler.obtainMessage(1).sendToTarget();
                    }
                }
            }
            ((ListPreference) d("scrollDirection")).setValue(Prefs.getString("scrollDirection").equals("") ? "horizontal" : Prefs.getString("scrollDirection"));
            // Indices 0 and 1 select the action in PreferenceClickListener.
            d("clearCache").setOnPreferenceClickListener(new PreferenceClickListener(this, DEFAULT_VALUE));
            d("resetPreferences").setOnPreferenceClickListener(new PreferenceClickListener(this, DEFAULT_VALUE + 1));
        }
    }
}
