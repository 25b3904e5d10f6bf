package app.listeners;

import com.melmetro.app.PagesActivity;

import pager.PageChangeListener;

/**
 * Holds the activity for page-change events; no handler methods are overridden here.
 */
public final class PagesActivityRef implements PageChangeListener {
    public final PagesActivity activity;

    public PagesActivityRef(PagesActivity activity) {
        this.activity = activity;
    }
}
