package app.listeners;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.widget.RefreshListener;

import com.melmetro.app.MainActivity;

/**
 * Holds the main activity and its swipe layout for refresh handling.
 */
public final class MainSwipeRefreshListener implements RefreshListener {
    public final MainActivity activity;
    public final SwipeRefreshLayout refreshLayout;

    public MainSwipeRefreshListener(MainActivity activity, SwipeRefreshLayout layout) {
        this.activity = activity;
        refreshLayout = layout;
    }
}
