package app.common;

import android.app.Activity;

import com.melmetro.app.BookActivity;

import app.model.Book;
import app.ui.OnBookSelectListener;

/**
 * Carries a screen for the
 * callbacks that need it back (MainActivity, PagesActivity); as the recents grid listener a tapped
 * book opens its detail screen.
 */
public final class PagesHolder implements OnBookSelectListener {
    public final Activity activity;

    public PagesHolder(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onBookSelected(Book book) {
        // Only the book's gid is passed, and the screen starts from this holder's activity rather
        // than the tapped view's context.
        activity.startActivity(BookActivity.createIntent(activity, book.gid));
    }
}
