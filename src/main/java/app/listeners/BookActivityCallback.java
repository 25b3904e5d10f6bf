/*
 * Carries the results of the book screen's network requests back into BookActivity: the book
 * detail, its comments, similar books and the outcome of actions such as liking, favoriting,
 * rating and reporting. One class serves all of these, so the kind given at construction tells
 * onError and onSuccess which request a call belongs to. onError has a message for each kind from
 * 0 to 8. onSuccess handles kinds 3, 4 and 8 specially and treats the rest as a generic done.
 */
package app.listeners;

import android.view.View;

import com.melmetro.app.App;
import com.melmetro.app.BookActivity;
import app.api.BookListCallback;
import app.api.StatsCallback;
import app.api.StringCallback;
import model.BookDetail;
import model.BookList;
import app.model.CommentList;
import com.google.android.material.snackbar.Snackbar;

public final class BookActivityCallback implements StringCallback, StatsCallback, BookListCallback {
    public final BookActivity activity;
    public final int kind;

    public BookActivityCallback(BookActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    /**
     * A gid of "0" is how a removed book arrives; it gets a message and leaves activity.book
     * unchanged. Otherwise the book is stored before history is saved and views are populated,
     * since both read bookActivity.book, and only then are messages and similar books requested.
     */
    public final void onBookDetailLoaded(BookDetail book) {
        BookActivity bookActivity = activity;
        try {
            int defaultValue = BookActivity.STATE_DEFAULT;
            bookActivity.hideLoading();

            if (book.gid.equals("0")) {
                bookActivity.showMessage("This book has been removed");
            } else {
                bookActivity.book = book;

                bookActivity.cache.saveBookHistory(bookActivity.book);
                bookActivity.populateViews();

                bookActivity.loadMessages();
                bookActivity.loadSimilarBooks();
                // Counts one more user action in the app-wide tally.
                App.actionCount++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onError(final String error, int code) {
        BookActivity bookActivity = activity;
        // Kinds 1, 6 and 7 belong to requests shown with a loading indicator, so they hide it
        // before the message; the other kinds only show text. An unknown kind falls to the same
        // text as kind 0.
        switch (kind){
            case 0:
                bookActivity.showMessage("Can't perform last action");
                break;
            case 1:
                int defaultValue = BookActivity.STATE_DEFAULT;
                bookActivity.hideLoading();
                bookActivity.showMessage("We can't get book details. Try again on contact us.");
                break;
            case 2:
                bookActivity.showMessage("Unable to load readed chapters from cloud. Try again on contact us.");
                break;
            case 3:
                bookActivity.showMessage("We can't perform the last favorite action at this moment. Try again or contact us");
                break;
            case 4:
                bookActivity.showMessage("We can't perform the last like action at this moment. Try again or contact us");
                break;
            case 5:
                bookActivity.showMessage("We can't rate this book at this moment. Try again or contact us");
                break;
            case 6:
                int bookActivityEB = BookActivity.STATE_DEFAULT;
                bookActivity.hideLoading();
                bookActivity.showMessage("Can't retrieve the messages. Try again or contact us");
                break;
            case 7:
                int bookActivitySimBook = BookActivity.STATE_DEFAULT;
                bookActivity.hideLoading();
                bookActivity.showMessage("Can't retrieve similar books. Try again or contact us");
                break;
            case 8:
                bookActivity.showMessage("We can't send your report. Try again or contact us");
                break;
            default:
                bookActivity.showMessage("Can't perform last action");
                break;
        }

    }

    @Override
    public final void onSuccess(String scope) {
        BookActivity bookActivity = activity;
        // Kind 0 and any unlisted kind show a snackbar on the favorite button and reload the
        // messages.
        switch (kind){
            case 0:
                Snackbar.make(bookActivity.favoriteButton, "Done!", Snackbar.LENGTH_LONG).show();
                bookActivity.loadMessages();
                break;
            case 3:
                try {
                    // The flag is flipped only after the server confirmed the action, and
                    // updateFavoriteButton then redraws from the new value.
                    bookActivity.book.favorited = !bookActivity.book.favorited;
                    bookActivity.updateFavoriteButton();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 4:
                // The count is adjusted from the old liked flag before the flag flips. A liked
                // book with 10 likes becomes 9 likes and not liked; a book that is not liked with
                // 10 likes becomes 11 and liked. Reversing these two steps would move the count
                // the wrong way.
                bookActivity.book.likeCount = bookActivity.book.liked ?
                        bookActivity.book.likeCount - 1 :
                        bookActivity.book.likeCount + 1;
                bookActivity.book.liked = !bookActivity.book.liked;
                bookActivity.updateLikeButton();
                break;
            case 8:
                try {
                    // A duration of -1 is Snackbar.LENGTH_SHORT.
                    Snackbar.make(bookActivity.findViewById(android.R.id.content),
                            "Report sent", -1).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                Snackbar.make(bookActivity.favoriteButton, "Done!", Snackbar.LENGTH_LONG).show();
                bookActivity.loadMessages();
                break;
        }

    }

    @Override
    public final void onStats(CommentList data) {
        BookActivity bookActivity = activity;
        try {
            // The adapter's list is replaced wholesale, and the empty placeholder shows only when
            // the new list has no comments.
            bookActivity.messagesAdapter.comments = data;
            bookActivity.messagesAdapter.notifyDataSetChanged();

            if (data.size() > 0) {
                bookActivity.messageEmptyView.setVisibility(View.GONE);
            } else {
                bookActivity.messageEmptyView.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public final void onBookList(BookList data) {
        // Hands the similar-books list straight to its adapter through setBooks.
        activity.similarBooksAdapter.setBooks(data);
    }
}
