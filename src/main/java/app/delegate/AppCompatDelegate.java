package app.delegate;

import android.view.ViewGroup;
import android.view.Window;
import android.widget.PopupWindow;

import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.ActionBarContextView;
import androidx.core.view.ViewPropertyAnimatorCompat;

/**
 * Stand-in written from ActionModeCallbackWrapper and ViewAnimationListener (the recovered source
 * lacks it): the window state around a support action mode, its context bar and the fade of that
 * bar.
 */
public class AppCompatDelegate {
    public ViewGroup subDecor;
    public PopupWindow contextPopup;
    public Window window;
    public Runnable showContextPopup;
    public ActionBarContextView contextView;
    public ViewPropertyAnimatorCompat fadeAnimator;
    public ActionModeCallback compatCallback;
    public ActionMode actionMode;

    /**
     * Called once an action mode has ended. This stand-in keeps no state that depends on it.
     */
    public void refreshAfterActionMode() {
    }
}
