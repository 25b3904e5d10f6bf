/*
 * Links page changes and book taps on the tag search screen. A new page index goes into the
 * paginator and the activity before searchByTags reruns the query. A tapped book opens
 * BookActivity with its gid.
 */
package app.listeners;

import com.melmetro.app.BookActivity;
import com.melmetro.app.BooksSearchByTagsActivity;

import app.model.Book;

import app.ui.OnBookSelectListener;
import app.ui.OnPageSelectListener;

public final class TagsBooksCallback implements OnPageSelectListener, OnBookSelectListener {
  public final BooksSearchByTagsActivity activity;

  public TagsBooksCallback(BooksSearchByTagsActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onBookSelected(Book book) {
    activity.startActivity(BookActivity.createIntent(activity, book.gid));
  }

  @Override
  public void onPageSelected(int position) {
    activity.paginator.currentPage = position;
    activity.page = position;
    activity.searchByTags();
  }
}
