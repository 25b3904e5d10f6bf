/*
 * Makes the keyboard's search key do the same as tapping the search button, by calling
 * btSearchTapped with the field.
 */
package app.listeners;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.melmetro.app.BooksSearchActivity;

public final class SearchEditorActionListener implements TextView.OnEditorActionListener {
  public final BooksSearchActivity activity;

  public SearchEditorActionListener(BooksSearchActivity activity) {
    this.activity = activity;
  }

  @Override
  public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    boolean handled = false;
    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
      activity.btSearchTapped(v);
      handled = true;
    }
    // Returning false for other actions, such as Done or Next, leaves them to the default
    // handling.
    return handled;
  }
}
