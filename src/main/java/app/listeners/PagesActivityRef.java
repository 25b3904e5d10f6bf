package app.listeners;

import com.melmetro.app.PagesActivity;

import pager.PageChangeListener;

/**
 * Holds the activity for page-change events; a newly selected page becomes the current one.
 */
public final class PagesActivityRef implements PageChangeListener {
    public final PagesActivity activity;

    public PagesActivityRef(PagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        activity.currentPage = position;
        activity.updatePageIndicator();
    }
}
