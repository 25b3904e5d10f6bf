/*
 * Links the search screen's pager and result taps. The selected pager position is stored as the
 * paginator's current page and also as activity.searchType, so switching pages changes the search
 * type before search() runs. Tapped results open BookActivity.
 */
package app.listeners;

import com.melmetro.app.BookActivity;
import com.melmetro.app.BooksSearchActivity;

import app.model.Book;

import app.ui.OnBookSelectListener;
import app.ui.OnPageSelectListener;

public final class BooksSearchCallback implements OnBookSelectListener, OnPageSelectListener {
  public final BooksSearchActivity activity;

  public BooksSearchCallback(BooksSearchActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onBookSelected(Book book) {
    activity.startActivity(BookActivity.createIntent(activity, book.gid));
  }

  @Override
  public void onPageSelected(int position) {
    activity.paginator.currentPage = position;
    activity.searchType = position;
    activity.search();
  }
}
