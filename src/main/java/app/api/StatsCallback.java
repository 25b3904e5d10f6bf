package app.api;

/**
 * Receives a page of comments or an error message with a code.
 */
public interface StatsCallback {

  void onStats(app.model.CommentList stats);

  void onError(String message, int hash);
}
