package paging;

import com.melmetro.app.BookMessagesActivity;

import app.ui.OnPageSelectListener;

/**
 * The comment paginator's listener; a tapped page
 * becomes the current one and is loaded.
 */
public final class BookMessagesLoadPageListener implements OnPageSelectListener {
    public final BookMessagesActivity activity;

    public BookMessagesLoadPageListener(BookMessagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int page) {
        // The paginator's page is set before the load starts.
        activity.paginator.currentPage = page;
        activity.loadMessagePage(page);
    }
}
