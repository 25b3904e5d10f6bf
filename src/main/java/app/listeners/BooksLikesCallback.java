/*
 * Handles the liked-books screen. A book tap starts BookActivity for that book's gid. A page
 * change records the index in the paginator and the activity, then reloads through
 * loadBooks(true).
 */
package app.listeners;

import com.melmetro.app.BookActivity;
import com.melmetro.app.BooksLikesActivity;

import app.model.Book;

import app.ui.OnBookSelectListener;
import app.ui.OnPageSelectListener;

public final class BooksLikesCallback implements OnBookSelectListener, OnPageSelectListener {
  public final BooksLikesActivity activity;

  public BooksLikesCallback(BooksLikesActivity activity) {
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
    activity.loadBooks(true);
  }
}
