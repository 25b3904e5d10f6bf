/*
 * Hosts the settings screen: the activity puts SettingsFragment in its content view, and the
 * fragment inflates R.xml.preferences, shows the stored scroll direction and sends clicks on the
 * clear-cache and reset entries to PreferenceClickListener with indices 0 and 1.
 */
package com.melmetro.app;

import androidx.preference.PreferenceFragmentCompat;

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
        // Runs on every onCreate, recreation included, and replaces whatever fragment is there
        // with a new one.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
    }

    public static class SettingsFragment extends PreferenceFragmentCompat {
        public static final int DEFAULT_VALUE = 0;

        @Override
        public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.preferences, rootKey);
            ((ListPreference) findPreference("scrollDirection")).setValue(Prefs.getString("scrollDirection").equals("") ? "horizontal" : Prefs.getString("scrollDirection"));
            findPreference("clearCache").setOnPreferenceClickListener(new PreferenceClickListener(this, DEFAULT_VALUE));
            findPreference("resetPreferences").setOnPreferenceClickListener(new PreferenceClickListener(this, DEFAULT_VALUE + 1));
        }
    }
}
