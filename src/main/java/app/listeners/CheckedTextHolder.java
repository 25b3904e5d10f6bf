/*
 * Holds one CheckedTextView reference in a public, mutable field.
 */
package app.listeners;

import android.widget.CheckedTextView;

public final class CheckedTextHolder {
  public CheckedTextView checkedText;
}
