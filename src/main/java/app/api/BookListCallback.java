/*
 * Receives a parsed page of books, or an error message and code.
 */
package app.api;

public interface BookListCallback {

  void onBookList(model.BookList bookList);

  void onError(String message, int hash);
}
