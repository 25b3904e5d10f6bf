/*
 * Wires the main book list screen to its pager, its list loader and its book taps. A page change
 * writes the new index into both the paginator and the activity before loadBooks runs. The list
 * that comes back through onBookList hides the loading view, replaces the adapter's books, scrolls
 * to the top and sets the page count. Tapping a book opens BookActivity for its gid.
 */
package app.listeners;

import com.melmetro.app.BookActivity;
import com.melmetro.app.BooksActivity;

import app.api.BookListCallback;
import app.model.Book;
import model.BookList;
import app.ui.OnBookSelectListener;
import app.ui.OnPageSelectListener;

public final class BooksCallback implements OnPageSelectListener, BookListCallback, OnBookSelectListener {
  public final BooksActivity activity;

  public BooksCallback(BooksActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onPageSelected(int position) {
    activity.paginator.currentPage = position;
    activity.page = position;
    activity.loadBooks();
  }

  @Override
  public void onBookList(BookList books) {
    try {
      activity.hideLoading();
      activity.booksAdapter.setBooks(books);
      activity.booksView.scrollToPosition(0);
      activity.paginator.setPageCount(books.pages);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onError(String message, int code) {
    activity.hideLoading();
    // The server's message and code are ignored, so the user always sees the same retry text.
    activity.showMessage("Can't retrieve the books. Try again or contact us");
  }

  @Override
  public void onBookSelected(Book book) {
    activity.startActivity(BookActivity.createIntent(activity, book.gid));
  }
}
