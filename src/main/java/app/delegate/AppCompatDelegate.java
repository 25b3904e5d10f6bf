package app.delegate;

import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.PopupWindow;

import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.ActionBarContextView;
import androidx.core.os.LocaleListCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for AppCompat's delegate, whose fields are private there, written from
 * ActionModeCallbackWrapper, ViewAnimationListener and LocaleStartupTask: the window state around
 * a support action mode, its context bar and the fade of that bar; the context it was made for;
 * and the shared state of the live delegates (weak references to them, the app locales asked for,
 * and whether the framework locales were synced).
 */
public class AppCompatDelegate {
    /**
     * A raw HashSet shared by every delegate and not synchronized; its members are weak
     * references, so a listed delegate can still be collected.
     */
    public static final Set activeDelegates = new HashSet();
    /**
     * Static, so one locale request applies to every delegate.
     */
    public static LocaleListCompat requestedAppLocales;
    /**
     * Set once the framework locales were synced, and shared by all delegates.
     */
    public static boolean isFrameworkSyncChecked;
    public Context context;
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
