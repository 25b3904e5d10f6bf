/*
 * Wraps a client ActionMode.Callback so that the AppCompatDelegate keeps its own views in step
 * with the mode. The create and item-click calls pass straight through, and prepare first asks the
 * sub-decor to reapply insets. On destroy the client callback runs first. The delegate then
 * cancels a pending context popup show, fades the context view to alpha 0, notifies the compat
 * callback, clears its current action mode and refreshes.
 */
package app.delegate;

import android.view.MenuItem;
import android.view.ViewGroup;

import java.util.WeakHashMap;

import androidx.appcompat.view.ActionMode;

import android.view.Menu;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import viewcompat.ViewSupport;

public final class ActionModeCallbackWrapper implements ActionMode.Callback {

	public final ActionMode.Callback wrappedCallback;
	public final AppCompatDelegate actionBarContainer;

	public ActionModeCallbackWrapper(AppCompatDelegate container, ActionMode.Callback callback) {
		this.actionBarContainer = container;
		this.wrappedCallback = callback;
	}

	@Override
	public final boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		return this.wrappedCallback.onActionItemClicked(mode, item);
	}

	@Override
	public final boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		ViewGroup transition = this.actionBarContainer.subDecor;
		WeakHashMap animators = ViewSupport.animators;
		ViewCompat.requestApplyInsets(transition);
		return this.wrappedCallback.onPrepareActionMode(mode, menu);
	}

	@Override
	public final void onDestroyActionMode(ActionMode mode) {
		this.wrappedCallback.onDestroyActionMode(mode);
		AppCompatDelegate this_actionbar = this.actionBarContainer;
		if (this_actionbar.contextPopup != null) {
			this_actionbar.window.getDecorView().removeCallbacks(this_actionbar.showContextPopup);
		}
		if (this_actionbar.contextView != null) {
			// Any fade still running is cancelled, so that only one animator and listener own
			// fadeAnimator at a time.
			ViewPropertyAnimatorCompat this_animate = this_actionbar.fadeAnimator;
			if (this_animate != null) {
				this_animate.cancel();
			}
			ViewPropertyAnimatorCompat animate = ViewCompat.animate(this_actionbar.contextView);
			animate.alpha(0f);
			this_actionbar.fadeAnimator = animate;
			// Kind 2 selects the fade-out ending in ViewAnimationListener. That ending hides the
			// context view, dismisses the popup or requests insets, and releases fadeAnimator.
			animate.setListener(new ViewAnimationListener(2, this));
		}
		ActionModeCallback this_callback = this_actionbar.compatCallback;
		if (this_callback != null) {
			this_callback.onSupportActionModeFinished(this_actionbar.actionMode);
		}
		// The mode is cleared only after onSupportActionModeFinished, so that callback still
		// receives the finished mode.
		this_actionbar.actionMode = null;
		ViewGroup transition = this_actionbar.subDecor;
		WeakHashMap animators = ViewSupport.animators;
		ViewCompat.requestApplyInsets(transition);
		this_actionbar.refreshAfterActionMode();
	}

	@Override
	public final boolean onCreateActionMode(ActionMode mode, Menu menu) {
		return this.wrappedCallback.onCreateActionMode(mode, menu);
	}
}
