/*
 * Abstract action bar that the delegate drives, with abstract calls for the menu, the title, the
 * display options and the started state that each subclass must supply. The optional calls have
 * defaults that do nothing or return false, so a bar without that feature reports the request as
 * not handled.
 */
package app.delegate;

import android.content.Context;
import android.view.KeyEvent;

import androidx.appcompat.view.ActionMode;

public abstract class SupportActionBar {

	public abstract boolean collapseActionView();

	public abstract int getDisplayOptions();

	public abstract Context getThemedContext();

	public boolean showOverflowMenu() { return false; }

	public abstract void invalidateMenu();

	public void cancelHide() {
	}

	public abstract boolean performMenuShortcut(int keyCode, KeyEvent event);

	/**
	 * The default builds no action mode and returns null.
	 */
	public ActionMode createActionModeWrapper(ActionModeCallbackWrapper callback) { return null; }

	public boolean hideOverflow() { return false; }

	public abstract void setHomeButtonEnabled(boolean enabled);

	public abstract void setTitleDisplayed();

	public abstract void removeHomeAsUp();

	public abstract void setCustomView(boolean use);

	public abstract void setStarted(boolean started);

	public abstract void setDisplayHomeAsUp(boolean use);

	public boolean handleBackKey(KeyEvent event) { return false; }

	public abstract void setWindowTitle(CharSequence title);

	public boolean isMenuShowing() { return false; }
}
