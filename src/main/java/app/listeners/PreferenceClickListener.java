/*
 * Runs a settings action when a preference is tapped, chosen by mode. Mode 0 starts a
 * ClearCacheTask and shows a background-work toast. Any other mode clears every entry in the
 * shared Prefs preferences and closes the settings activity. Returning true tells the preference
 * framework the click was handled.
 */
package app.listeners;

import android.content.Context;
import android.widget.Toast;

import androidx.preference.Preference;

import com.melmetro.app.PreferencesActivity;

import app.cache.ClearCacheTask;
import font.Prefs;

public final class PreferenceClickListener implements Preference.OnPreferenceClickListener {
  public final int mode;
  public final PreferencesActivity.SettingsFragment fragment;

  public PreferenceClickListener(PreferencesActivity.SettingsFragment f, int mode) {
    this.mode = mode;
    this.fragment = f;
  }

  @Override
  public boolean onPreferenceClick(Preference preference) {

    switch (mode) {
      case 0:
        Context context = fragment.getContext();
        new ClearCacheTask(context).start();
        Toast.makeText(fragment.getActivity(), "Performing in background...", Toast.LENGTH_LONG).show();
        break;
      default:
        Prefs.preferences.edit().clear().apply();
        Toast.makeText(fragment.getActivity(), "Done!", Toast.LENGTH_LONG).show();
        fragment.getActivity().finish();
        break;
    }
    return true;
  }
}
