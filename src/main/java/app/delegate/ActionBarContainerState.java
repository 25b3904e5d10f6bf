package app.delegate;

import android.view.View;

import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.ActionBarContainer;
import androidx.appcompat.widget.ActionBarOverlayLayout;

/**
 * Stand-in written from ActionBarVisibilityListener: the action bar parts a show or hide animation
 * works on, and the action mode whose end waits for the hide.
 */
public class ActionBarContainerState {
    public boolean contentAnimations;
    public View contentView;
    public ActionBarContainer barContainer;
    /**
     * Held as Object, so a reader must cast it back to whatever animator was stored.
     */
    public Object currentAnimator;
    /**
     * modeCallback and actionMode belong to the mode whose end waits for the hide to finish.
     */
    public ActionMode.Callback modeCallback;
    public ActionMode actionMode;
    public ActionBarOverlayLayout overlayLayout;
}
