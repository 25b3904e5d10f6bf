/*
 * Animation listener for the action mode context view, in which the kind picks both the target's
 * type and the step. Kinds 0 and 1 show the view for an AppCompatPopupHolder's delegate or for an
 * AppCompatDelegate. Any other kind ends the fade-out begun by ActionModeCallbackWrapper. At
 * start, kinds 0 and 1 make the view VISIBLE (0), and kind 1 also asks the parent to reapply
 * insets. At end, they hold alpha at 1 and release fadeAnimator.
 */
package app.delegate;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import java.util.WeakHashMap;

import androidx.core.view.ViewPropertyAnimatorListenerAdapter;

import androidx.core.view.ViewCompat;
import viewcompat.ViewSupport;

public final class ViewAnimationListener extends ViewPropertyAnimatorListenerAdapter {
	public final int kind;
	/**
	 * Cast by kind: AppCompatPopupHolder for 0, AppCompatDelegate for 1, and
	 * ActionModeCallbackWrapper otherwise. A target of the wrong type throws ClassCastException.
	 */
	public final Object target;

	public ViewAnimationListener(int kind, Object target) {
		super();
		this.kind = kind;
		this.target = target;
	}

	@Override
	public final void onAnimationEnd(View view) {
		switch (kind) {
			case 0: {
				((AppCompatPopupHolder) target).delegate.contextView.setAlpha(1f);
				((AppCompatPopupHolder) target).delegate.fadeAnimator.setListener(null);
				((AppCompatPopupHolder) target).delegate.fadeAnimator = null;
			}
			break;
			case 1: {
				((AppCompatDelegate) target).contextView.setAlpha(1f);
				((AppCompatDelegate) target).fadeAnimator.setListener(null);
				((AppCompatDelegate) target).fadeAnimator = null;
			}
			break;
			// End of the fade-out started in ActionModeCallbackWrapper.onDestroyActionMode. The context view
			// is hidden, and then the popup is dismissed or the parent's insets are requested
			// again.
			default: {
				((ActionModeCallbackWrapper) target).actionBarContainer.contextView.setVisibility(View.GONE);
				AppCompatDelegate this_actionbar = ((ActionModeCallbackWrapper) target).actionBarContainer;
				PopupWindow this_popup = this_actionbar.contextPopup;
				// With a popup, dismissing it is enough. Otherwise the view's parent must lay out
				// its insets again without the bar.
				if (this_popup != null) {
					this_popup.dismiss();
				} else if (this_actionbar.contextView.getParent() instanceof View) {
					View parent = (View) this_actionbar.contextView.getParent();
					WeakHashMap animators = ViewSupport.animators;
					ViewCompat.requestApplyInsets(parent);
				}
				this_actionbar.contextView.killMode();
				// The listener is detached before fadeAnimator is nulled, so the next
				// onDestroyActionMode finds no animator to cancel.
				this_actionbar.fadeAnimator.setListener(null);
				this_actionbar.fadeAnimator = null;
				ViewGroup this_transition = this_actionbar.subDecor;
				WeakHashMap animators = ViewSupport.animators;
				ViewCompat.requestApplyInsets(this_transition);
			}
			break;
		}
	}

	@Override
	public final void onAnimationStart(View view) {
		switch (kind) {
			case 0: {
				((AppCompatPopupHolder) target).delegate.contextView.setVisibility(0);
			}
			break;
			case 1: {
				((AppCompatDelegate) target).contextView.setVisibility(0);
				// getParent() can return a ViewParent that is not a View, and such a parent cannot
				// be passed to requestApplyInsets.
				if (((AppCompatDelegate) target).contextView.getParent() instanceof View) {
					View parent = (View)((AppCompatDelegate) target).contextView.getParent();
					WeakHashMap animators = ViewSupport.animators;
					ViewCompat.requestApplyInsets(parent);
				}
			}
			break;
		}
	}
}
