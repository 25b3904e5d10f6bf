/*
 * Delivers the recent books list to RecentsActivity. A loaded list goes straight into the adapter,
 * and any exception is printed and dropped. An error shows a fixed retry message and ignores the
 * given message and code.
 */
package app.listeners;

import com.melmetro.app.RecentsActivity;

import app.api.BookListCallback;

import model.BookList;

public final class RecentsCallback implements BookListCallback {
  public final RecentsActivity activity;

  public RecentsCallback(RecentsActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onBookList(BookList books) {
    try {
      activity.bookAdapter.setBooks(books);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onError(String message, int code) {
    activity.showMessage("We can't load the recent books list. Try again or contact us");
  }
}
