/*
 * Routes API replies to the screen that asked for them, chosen by kind. onBookList casts activity
 * to BooksFavoritesActivity for kind 3 and to BooksLikesActivity for every other kind. onUser
 * always casts to SignUpActivity, and onError treats kind 5 apart from the rest. A kind that does
 * not match its activity fails with a ClassCastException at the cast.
 */
package app.delegate;

import androidx.recyclerview.widget.RecyclerView;

import com.melmetro.app.App;
import com.melmetro.app.BooksFavoritesActivity;
import com.melmetro.app.BooksLikesActivity;
import com.melmetro.app.R;
import com.melmetro.app.SignUpActivity;

import app.api.BookListCallback;
import app.api.UserCallback;
import app.model.ProfileData;
import app.ui.BaseActivity;
import font.Prefs;
import model.BookList;

/**
 * Kinds 3 and 4 receive a page
 * of the favourite or liked books (BooksFavoritesActivity, BooksLikesActivity); kind 5 the user
 * created by SignUpActivity, with flag = the autologin choice. For the book lists flag marks a new
 * filter or page, which scrolls the grid back to its first book.
 */
public final class PageLoadCallback implements BookListCallback, UserCallback {
    public final BaseActivity activity;
    public final boolean flag;
    public final int kind;

    public PageLoadCallback(BaseActivity activity, boolean flag, int kind) {
        this.activity = activity;
        this.flag = flag;
        this.kind = kind;
    }

    @Override
    public void onBookList(BookList books) {
        activity.hideLoading();
        // Any kind but 3 is taken as the likes screen, so a kind 5 callback reaching this method
        // would fail the cast below.
        if (kind == 3) {
            BooksFavoritesActivity favorites = (BooksFavoritesActivity) activity;
            favorites.adapter.setBooks(books);
            // The page count comes from the same reply, so the paginator matches the list just
            // shown.
            favorites.paginator.setPageCount(books.pages);
        } else {
            BooksLikesActivity likes = (BooksLikesActivity) activity;
            likes.adapter.setBooks(books);
            likes.paginator.setPageCount(books.pages);
        }
        // With flag false the grid keeps its current scroll position.
        if (flag) {
            ((RecyclerView) activity.findViewById(R.id.recycler)).scrollToPosition(0);
        }
    }

    @Override
    public void onUser(ProfileData profile) {
        SignUpActivity signUp = (SignUpActivity) activity;
        signUp.dismissProgress();
        App.saveProfile(profile);
        Prefs.putBoolean("autologin", flag);
        SignUpActivity.offerSyncChapters(signUp);
    }

    @Override
    public void onError(String message, int code) {
        switch (kind) {
            case 5:
                activity.dismissProgress();
                // Only code -1 shows the server's own message; any other code, for example 500,
                // shows the generic server-error text.
                activity.showMessage(code == -1 ? message : "Server error. Try again or contact us");
                break;
            default:
                // Book-list errors clear the in-page loading view rather than a progress dialog.
                activity.hideLoading();
                activity.showMessage("Can't retrieve the books. Try again or contact us");
                break;
        }
    }
}
