/*
 * Handles book lists for the tag search screen. A loaded list hides loading, replaces the
 * adapter's books, scrolls to the top and sets the page count. The action given at construction
 * only changes the error text.
 */
package app.listeners;

import com.melmetro.app.BooksSearchByTagsActivity;

import app.api.BookListCallback;

import model.BookList;

public final class SearchByTagsCallback implements BookListCallback {
  public final BooksSearchByTagsActivity activity;
  public final int action;

  public SearchByTagsCallback(BooksSearchByTagsActivity activity, int action) {
    this.action = action;
    this.activity = activity;
  }

  @Override
  public void onBookList(BookList books) {
    try {
      activity.hideLoading();
      activity.adapter.setBooks(books);
      activity.recycler.scrollToPosition(0);
      activity.paginator.setPageCount(books.pages);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onError(String message, int code) {
    // Every branch hides loading first; action 0 reports that the tags failed to load.
    switch (action) {
      case 0:
        activity.hideLoading();
        activity.showMessage("We can't load the tags. Try again or contact us");
        break;
      default:
        activity.hideLoading();
        activity.showMessage("Can't retrieve the books. Try again or contact us");
        break;
    }
  }
}
