/*
 * Action bar backed by a Toolbar that is reached through a k4_2 wrapper built around it. The
 * constructor routes the window callback and menu item clicks to the wrapper and the toolbar, and
 * sets the first title by the same rules as setWindowTitle. The display-option setters all go
 * through updateDisplayOptions, which replaces only the masked bits. Menu work goes through
 * ensureMenu, which installs the toolbar's menu callbacks once before it returns the menu.
 */
package app.delegate;

import android.content.Context;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.k4_2;

import java.util.ArrayList;
import java.util.WeakHashMap;

import androidx.appcompat.view.WindowCallbackWrapper;

import androidx.core.view.ViewCompat;
import viewcompat.ViewSupport;

public final class ToolbarActionBar extends SupportActionBar {

	public final k4_2 toolbarWrapper;
	public final Window.Callback windowCallback;
	public boolean isMenuInitialized;
	public final ToolbarMenuCallback menuCallbackAdapter;
	public final ArrayList actions = new ArrayList();
	public boolean isMenuCached;
	public boolean isStarted;
	/**
	 * One shared instance is posted by showOverflowMenu and removed by cancelHide, so
	 * removeCallbacks can find it.
	 */
	public final MenuInvalidator hideRunnable = new MenuInvalidator(1, this);

	public ToolbarActionBar(Toolbar toolbar, CharSequence title, WindowCallbackWrapper callback) {
		ToolbarMenuCallback menuItemListener = new ToolbarMenuCallback(this);
		// getClass() throws NullPointerException at once if the toolbar is null, and the same
		// holds for the callback below.
		toolbar.getClass();
		this.toolbarWrapper = new k4_2(toolbar, false);
		callback.getClass();
		this.windowCallback = callback;
		this.toolbarWrapper.k = callback;
		toolbar.setOnMenuItemClickListener(menuItemListener);
		if (!this.toolbarWrapper.g) {
			this.toolbarWrapper.h = title;
			// Bit 8 of the options decides whether the title is shown. When the bit is clear, the
			// title is stored but the toolbar is not updated.
			if ((this.toolbarWrapper.b & 8) != 0) {
				toolbar.setTitle(title);
				if (this.toolbarWrapper.g) {
					ViewCompat.setAccessibilityPaneTitle(toolbar.getRootView(), title);
				}
			}
		}
		this.menuCallbackAdapter = new ToolbarMenuCallback(this);
	}

	@Override
	public final boolean isMenuShowing() {
		// Despite its name this closes the overflow menu, and is true when it was open.
		return this.toolbarWrapper.a.hideOverflowMenu();
	}

	@Override
	public final boolean collapseActionView() {
		Toolbar this_expanded = this.toolbarWrapper.a;
		if (this_expanded.hasExpandedActionView()) {
			this_expanded.collapseActionView();
			return true;
		}
		return false;
	}

	@Override
	public final Context getThemedContext() {
		return this.toolbarWrapper.a();
	}

	@Override
	public final int getDisplayOptions() {
		return this.toolbarWrapper.b;
	}

	@Override
	public final void invalidateMenu() {
	}

	@Override
	public final boolean showOverflowMenu() {
		k4_2 this_wrapper = this.toolbarWrapper;
		View this_view = this_wrapper.a;
		MenuInvalidator this_runnable = this.hideRunnable;
		// Removing the runnable before posting it again keeps at most one copy pending.
		this_view.removeCallbacks(this_runnable);
		Toolbar this_toolbar = this_wrapper.a;
		WeakHashMap animators = ViewSupport.animators;
		// The runnable runs on the next animation frame. The method reports true without waiting
		// for it.
		ViewCompat.postOnAnimation(this_toolbar, this_runnable);
		return true;
	}

	@Override
	public final void cancelHide() {
		this.toolbarWrapper.a.removeCallbacks(this.hideRunnable);
	}

	@Override
	public final boolean hideOverflow() {
		// Despite its name this opens the overflow menu, and is true when it opened.
		return this.toolbarWrapper.a.showOverflowMenu();
	}

	@Override
	public final void setCustomView(boolean v6) {
	}

	@Override
	public final boolean performMenuShortcut(int keyCode, KeyEvent event) {
		Menu menu = this.ensureMenu();
		if (menu != null) {
			int deviceId;
			KeyCharacterMap load;
			if (event != null) {
				deviceId = event.getDeviceId();
			} else {
				// -1 is KeyCharacterMap.VIRTUAL_KEYBOARD, which is used when there is no event to
				// take a device from.
				deviceId = -1;
			}
			load = KeyCharacterMap.load(deviceId);
			// Keyboard type 1 is KeyCharacterMap.NUMERIC. Every other keyboard type puts the menu
			// in qwerty mode.
			menu.setQwertyMode(load.getKeyboardType() != 1);
			return menu.performShortcut(keyCode, event, 0);
		}
		return false;
	}

	@Override
	public final void setHomeButtonEnabled(boolean v5) {
		// Sets bit 4 whatever the argument is, through updateDisplayOptions(4, 4).
		this.updateDisplayOptions(4, 4);
	}

	@Override
	public final void setTitleDisplayed() {
		this.updateDisplayOptions(2, 2);
	}

	@Override
	public final void removeHomeAsUp() {
		// Clears bit 8, the same bit that lets setWindowTitle show the title.
		this.updateDisplayOptions(0, 8);
	}

	@Override
	public final boolean handleBackKey(KeyEvent event) {
		// Only ACTION_UP (1) opens the overflow. The key is consumed in every case.
		if (event.getAction() == 1) {
			this.hideOverflow();
		}
		return true;
	}

	@Override
	public final void setDisplayHomeAsUp(boolean v6) {
	}

	@Override
	public final void setWindowTitle(CharSequence title) {
		k4_2 this_wrapper = this.toolbarWrapper;
		if (!this_wrapper.g) {
			this_wrapper.h = title;
			if ((this_wrapper.b & 8) != 0) {
				Toolbar this_view = this_wrapper.a;
				this_view.setTitle(title);
				if (this_wrapper.g) {
					ViewCompat.setAccessibilityPaneTitle(this_view.getRootView(), title);
				}
			}
		}
	}

	/**
	 * Callbacks are installed only on the first call, guarded by isMenuInitialized. The returned
	 * menu can still be null, which is why performMenuShortcut checks it.
	 */
	public final Menu ensureMenu() {
		if (!this.isMenuInitialized) {
			ToolbarMenuCallback menuCallback = new ToolbarMenuCallback(this);
			ToolbarMenuCallback menuItemCallback = new ToolbarMenuCallback(this);
			k4_2 this_wrapper = this.toolbarWrapper;
			Toolbar this_view = this_wrapper.a;
			this_view.setMenuCallbacks(menuCallback, menuItemCallback);
			this.isMenuInitialized = true;
		}
		return this.toolbarWrapper.a.getMenu();
	}

	public final void updateDisplayOptions(int updateValue, int updateBits) {
		k4_2 this_wrapper = this.toolbarWrapper;
		// Keeps the bits outside the mask and takes the masked bits from updateValue. For example,
		// options 10 with (0, 8) gives (~8 & 10) | 0 = 2, and options 2 with (4, 4) gives 2 | 4 =
		// 6.
		int toValue = ((~updateBits) & (this_wrapper.b)) | (updateValue & updateBits);
		this_wrapper.b(toValue);
	}

	@Override
	public final void setStarted(boolean isStarted) {
		// Setting the value it already holds does nothing.
		if (isStarted == this.isStarted) {
			return;
		}
		this.isStarted = isStarted;
		ArrayList this_actions = this.actions;
		if (this_actions.size() > 0) {
			// Nothing adds to actions, so this is never reached.
			throw null;
		}
	}
}
