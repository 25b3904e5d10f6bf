/*
 * Receives a loaded book detail result, or an error message with code.
 */
package app.api;

public interface BookDetailCallback {

  void onBookDetail(app.model.BookDetailResult bookDetail);

  void onError(String message, int hash);
}
