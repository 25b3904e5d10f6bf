package app.listeners;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.delegate.DelayedRunnable;

import com.melmetro.app.MainActivity;

/**
 * Holds the main activity and its swipe layout for refresh handling.
 */
public final class MainSwipeRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final MainActivity activity;
    public final SwipeRefreshLayout refreshLayout;

    public MainSwipeRefreshListener(MainActivity activity, SwipeRefreshLayout layout) {
        this.activity = activity;
        refreshLayout = layout;
    }

    /**
     * The home sections reload on the main thread after the gesture; the spinner stops once
     * they have reloaded.
     */
    @Override
    public void onRefresh() {
        refreshLayout.post(new DelayedRunnable(activity, 6, refreshLayout));
    }
}
