package app.listeners;

import android.content.Context;
import android.widget.Toast;

import androidx.preference.Preference;

import com.melmetro.app.PreferencesActivity;

import app.cache.ClearCacheTask;
import app.preference.PreferenceClickCallback;
import app.prefs.Prefs;

/**
 * Mode 0 clears the cache in the background; any other mode wipes all stored preferences and
 * closes the screen.
 */
public final class PreferenceClickListener implements PreferenceClickCallback {
  public final int mode;
  public final PreferencesActivity.PreferencesFragment fragment;

  public PreferenceClickListener(PreferencesActivity.PreferencesFragment f, int mode) {
    this.mode = mode;
    this.fragment = f;
  }

  @Override
  public void onPreferenceClick(Preference preference) {

    switch (mode) {
      case 0:
        Context context = fragment.getContext();
        new ClearCacheTask(context).start();
        Toast.makeText(fragment.getActivity(), "Performing in background...", Toast.LENGTH_LONG).show();
        break;
      default:
        // apply() writes asynchronously, so the screen may finish before the disk write completes.
        Prefs.preferences.edit().clear().apply();
        Toast.makeText(fragment.getActivity(), "Done!", Toast.LENGTH_LONG).show();
        fragment.getActivity().finish();
        break;
    }
  }
}
