/*
 * Animation-end listener that completes one of two action bar transitions on a shared
 * ActionBarContainerState, with the step chosen by the kind given to the constructor. Kind 0
 * finishes hiding the bar: it resets translations when content animations are on, makes the bar
 * container GONE (8), clears the running animator, ends any pending action mode through its
 * callback, and asks the overlay layout to reapply insets. Any other kind only clears the animator
 * and lays out the bar container again.
 */
package app.delegate;

import android.view.View;

import androidx.appcompat.widget.ActionBarOverlayLayout;

import java.util.WeakHashMap;

import androidx.appcompat.view.ActionMode;

import androidx.core.view.ViewPropertyAnimatorListenerAdapter;

import androidx.core.view.ViewCompat;
import viewcompat.ViewSupport;

public final class ActionBarVisibilityListener extends ViewPropertyAnimatorListenerAdapter {

	public final int kind;
	public final ActionBarContainerState container;

	public ActionBarVisibilityListener(ActionBarContainerState container, int kind) {
		super();
		this.kind = kind;
		this.container = container;
	}

	@Override
	public final void onAnimationEnd(View view) {
		switch (kind) {
			case 0: {
				ActionBarContainerState this_actionbar = container;
				if (this_actionbar.contentAnimations) {
					View this_view = this_actionbar.contentView;
					// The content view may be null. Only when it exists are it and the bar moved
					// back to zero offset.
					if (this_view != null) {
						this_view.setTranslationY(0f);
						this_actionbar.barContainer.setTranslationY(0f);
					}
				}
				this_actionbar.barContainer.setVisibility(8);
				this_actionbar.barContainer.setTransitioning(false);
				// A null currentAnimator marks that no bar transition is running any more.
				this_actionbar.currentAnimator = null;
				ActionMode.Callback this_callback = this_actionbar.modeCallback;
				if (this_callback != null) {
					this_callback.onDestroyActionMode(this_actionbar.actionMode);
					this_actionbar.actionMode = null;
					// Nulling the callback after the call means a later end of this kind will not
					// destroy the same mode a second time.
					this_actionbar.modeCallback = null;
				}
				ActionBarOverlayLayout this_overlay = this_actionbar.overlayLayout;
				if (this_overlay != null) {
					WeakHashMap animators = ViewSupport.animators;
					ViewCompat.requestApplyInsets(this_overlay);
				}
			}
			break;
			default: {
				container.currentAnimator = null;
				container.barContainer.requestLayout();
			}
			break;
		}
	}
}
