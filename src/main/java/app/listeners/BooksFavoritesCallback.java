/*
 * Routes the favourites screen's page changes and book taps. A new page index is stored in both
 * the paginator and the activity before loadBooks(true) reloads the list. A tapped book opens
 * BookActivity with its gid.
 */
package app.listeners;

import com.melmetro.app.BookActivity;
import com.melmetro.app.BooksFavoritesActivity;

import app.model.Book;

import app.ui.OnBookSelectListener;
import app.ui.OnPageSelectListener;

public final class BooksFavoritesCallback implements OnPageSelectListener, OnBookSelectListener {
  public final BooksFavoritesActivity activity;

  public BooksFavoritesCallback(BooksFavoritesActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onPageSelected(int position) {
    activity.paginator.currentPage = position;
    activity.page = position;
    activity.loadBooks(true);
  }

  @Override
  public void onBookSelected(Book book) {
    activity.startActivity(BookActivity.createIntent(activity, book.gid));
  }
}
