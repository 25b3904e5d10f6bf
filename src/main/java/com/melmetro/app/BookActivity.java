/*
 * Shows the detail screen for one book, chosen by the gid passed through createIntent. onCreate
 * wires the buttons and two lists, then loads the book detail, showing a still-valid cached copy
 * before the network request. populateViews fills the header, the tags and a paged list of chapter
 * buttons from the book field. Read chapters come from local history when nobody is signed in and
 * from the server otherwise, and highlightSelectedChapters marks them by matching button tags.
 * Like, favorite and rate first send signed-out users to login, and opening comments requires a
 * verified account.
 */
package com.melmetro.app;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.internal.measurement.k3_2;
import com.google.android.material.imageview.ShapeableImageView;

import app.api.ApiCache;
import app.api.BookApi;
import app.api.BookListHandler;
import app.api.HttpClient;
import app.api.StringResponseHandler;
import app.async.ResponseHandler;
import com.squareup.picasso.Picasso;
import app.listeners.BookActivityCallback;
import app.listeners.BookActivityClickListener;
import app.listeners.BookActivityResultListener;
import app.listeners.ConfirmDialogListener;
import app.listeners.DialogSubmitListener;
import app.listeners.RatingChangeListener;
import model.BookDetail;
import model.Chapter;
import app.model.Comment;
import storage.BookHistoryClient;
import app.ui.BaseActivity;
import app.ui.BookAdapter;
import app.ui.CommentAdapter;
import app.ui.SpacingItemDecoration;
import util.DrawableUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookActivity extends BaseActivity {
    public static final int STATE_DEFAULT;

    static {
        STATE_DEFAULT = 0;
    }

    /**
     * Read from the "book_gid" extra in onCreate, and null if that extra is missing; it builds the
     * detail, messages, similar-books and read-chapters paths.
     */
    public String bookGid;
    /**
     * Starts as an empty BookDetail in onCreate, so methods that read its fields have a non-null
     * object before any data arrives.
     */
    public BookDetail book;
    /**
     * Ids of the chapters the user has read. The signed-out branch of loadReadChapters replaces
     * the list as a whole instead of appending to it.
     */
    public ArrayList selectedChapters = new ArrayList<>();

    public ResponseHandler cache;
    public ImageButton favoriteButton, likeButton;
    public TextView messageEmptyView;

    public CommentAdapter messagesAdapter;
    public BookAdapter similarBooksAdapter;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_book;
    }

    /**
     * The "book_gid" key must match the one onCreate reads, or bookGid will be null.
     */
    public static Intent createIntent(Context context, String gid) {
        Intent intent = new Intent(context, BookActivity.class);
        intent.putExtra("book_gid", gid);

        return intent;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) { // Called when the activity is first created.
        super.onCreate(savedInstanceState);

        bookGid = getIntent().getStringExtra("book_gid");
        favoriteButton = (ImageButton) findViewById(R.id.book_bt_favorite);
        likeButton = (ImageButton) findViewById(R.id.book_bt_like);
        messageEmptyView = findViewById(R.id.msg_no_entries);
        cache = BookHistoryClient.instance;
        book = new BookDetail();

        // Each toolbar button gets its own listener instance, told apart by the integer passed
        // with this activity. Codes 0 to 3 belong to the listener fields declared further down.
        View.OnClickListener click;

        click = new BookActivityClickListener(this, 4);
        findViewById(R.id.book_bt_back).setOnClickListener(click);

        click = new BookActivityClickListener(this, 5);
        findViewById(R.id.book_bt_message).setOnClickListener(click);

        click = new BookActivityClickListener(this, 6);
        findViewById(R.id.book_bt_like).setOnClickListener(click);

        click = new BookActivityClickListener(this, 7);
        findViewById(R.id.book_bt_favorite).setOnClickListener(click);

        click = new BookActivityClickListener(this, 8);
        findViewById(R.id.book_bt_rate).setOnClickListener(click);

        click = new BookActivityClickListener(this, 9);
        findViewById(R.id.book_bt_play).setOnClickListener(click);

        click = new BookActivityClickListener(this, 10);
        findViewById(R.id.book_bt_flag).setOnClickListener(click);

        findViewById(R.id.book_bt_author).setOnClickListener(authorClickListener);
        messagesAdapter = new CommentAdapter(this);
        similarBooksAdapter = new BookAdapter(this);
        // ratingChangeListener comes from a field initializer, which runs during construction, so
        // it is already non-null here even though it is declared later in the class.
        similarBooksAdapter.selectListener = ratingChangeListener;

        RecyclerView commentsView = (RecyclerView) findViewById(R.id.rv_messages);
        commentsView.setHasFixedSize(true);
        commentsView.setLayoutManager(new LinearLayoutManager(this));
        commentsView.setAdapter(messagesAdapter);

        // The layout manager and the spacing decoration share one column count so the gaps line up
        // with the real grid.
        int spanCount = DrawableUtils.getColumnCount(this);
        RecyclerView similarBooksView = (RecyclerView) findViewById(R.id.rv_books_similars);
        similarBooksView.setHasFixedSize(true);
        similarBooksView.setLayoutManager(new GridLayoutManager(this, spanCount));
        similarBooksView.addItemDecoration(new SpacingItemDecoration(getResources().getInteger(R.integer.books_grid_gap), spanCount));
        similarBooksView.setAdapter(similarBooksAdapter);

        // The loading state is shown before any request, and nothing in this method hides it
        // again.
        showLoading();

        String gid = bookGid;
        BookActivityCallback callback = new BookActivityCallback(this, 1);
        // The cache check and the network refresh use the same URL, so they refer to the same
        // cached entry.
        String url = ApiCache.buildUrl("/books/" + gid);
        // Show the cached copy first, then refresh it from the network
        if (ApiCache.isCacheValid(url)) {
            try {
                // The callback parsed here is also handed to the network handler below, so with a
                // valid cache entry the detail can reach the screen twice, first from cache and
                // then fresh.
                BookApi.parseBookDetail(new JSONObject(ApiCache.getCachedBody(url)), callback);
            } catch (JSONException e) {
                // A corrupt cached entry is skipped; the network request below replaces it.
                e.printStackTrace();
            }
        }
        // The network request is sent whether or not the cache was valid.
        HttpClient.get(url, new k3_2(callback, 26, url));

        completeSetup();
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Reloading on every resume, not only in onCreate, refreshes the read-chapter highlights
        // each time the screen returns to the foreground.
        loadReadChapters();
    }

    /**
     * Asks only for the first five comments through the limit query; the full paged list is in
     * BookMessagesActivity.
     */
    public final void loadMessages() {
        String gid = bookGid;
        BookActivityCallback callback = new BookActivityCallback(this, 6);
        HttpClient.get(ApiCache.buildUrl("/books/" + gid + "/messages?limit=5"), new ResponseHandler(19, callback));
    }

    public final BookActivityResultListener ratingChangeListener = new BookActivityResultListener(this);

    /**
     * Uses the same cache-then-network pattern as the detail load in onCreate, but for a JSON
     * array of books. A corrupt cached body is only logged, and the network request still follows.
     */
    public final void loadSimilarBooks() {
        String gid = bookGid;
        BookActivityCallback callback = new BookActivityCallback(this, 7);

        String url = ApiCache.buildUrl("/books/" + gid + "/similar");
        if (ApiCache.isCacheValid(url)) {
            try {
                BookApi.parseBookArray(new JSONArray(ApiCache.getCachedBody(url)), callback);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        HttpClient.getJsonArray(url, new BookListHandler(1, callback, url));
    }

    public final void loadReadChapters() {
        // An empty session gid means nobody is signed in, so progress comes from local history
        // instead of the server.
        if (App.session.gid.equals("")) {
            ResponseHandler history = BookHistoryClient.instance;
            String gid = bookGid;
            ArrayList chaptersReaded = new ArrayList<>();
            JSONArray array = history.getChaptersProgress(gid);
            try {
                for (int i = 0; i < array.length(); ++i) {
                    // Entries are read with getString, so selectedChapters holds strings, and they
                    // must equal the chapter-id tags for the highlight to match.
                    chaptersReaded.add(array.getString(i));
                }
            } catch (JSONException ignored) {
                // Ignored
            }
            // A malformed entry ends the loop early, but the ids collected before it are still
            // kept and highlighted. This branch has no asynchronous response, so the highlighting
            // runs at once.
            selectedChapters = chaptersReaded;
            highlightSelectedChapters();
        } else {
            String userId = App.session.gid;
            String gid = bookGid;
            BookActivityCallback callback = new BookActivityCallback(this, 2);
            // For user u1 and book b9, the path becomes "/users/u1/books/b9/chapters_readed".
            HttpClient.getJsonArray(ApiCache.buildUrl(String.format("/users/%s/books/%s/chapters_readed", userId, gid)), new ResponseHandler(22, callback));
        }
    }

    /**
     * Any exception here is caught and only logged, so views filled before the failure keep their
     * new values and later ones stay unchanged.
     */
    public final void populateViews() {
        try {
            ((TextView) findViewById(R.id.book_title)).setText(book.title);
            ((Button) findViewById(R.id.book_bt_author)).setText(book.author);
            ((TextView) findViewById(R.id.book_status)).setText(book.status);
            ((TextView) findViewById(R.id.book_updated)).setText(book.updated);
            ((TextView) findViewById(R.id.book_rates)).setText(String.valueOf(book.rates));
            ((TextView) findViewById(R.id.book_likes)).setText(DrawableUtils.formatNumber(book.likeCount));
            ((TextView) findViewById(R.id.book_views)).setText(DrawableUtils.formatNumber(book.views));
            ((TextView) findViewById(R.id.book_summary)).setText(book.summary);
            Picasso.get().load(book.coverUrl).into((ShapeableImageView) findViewById(R.id.book_cover));

            updateFavoriteButton();
            updateLikeButton();

            try {
                ((TextView) findViewById(R.id.book_rates)).setText(String.valueOf(book.rates));
            } catch (Exception e) {
                e.printStackTrace();
            }

            LayoutInflater inflater = getLayoutInflater();

            ViewGroup layout = findViewById(R.id.book_tags);
            // Both containers are cleared first so that repeated calls don't add duplicate
            // buttons.
            layout.removeAllViews();

            for (Chapter chapter : (ArrayList<Chapter>) book.tags) {
                View p = inflater.inflate(R.layout.bt_tag, layout, false);
                Button button = p.findViewById(R.id.bt_tag);
                button.setText(chapter.name);
                // The tag's id is stored as the view tag, so tagClickListener can get it from the
                // clicked view.
                button.setTag(chapter.id);
                button.setOnClickListener(tagClickListener);
                layout.addView(p);
            }

            layout = findViewById(R.id.book_chapters_nav);
            layout.removeAllViews();

            if (book.chapters.size() > 0) {
                // Chapters are shown in pages of 75
                int pages = (int) Math.floor((book.chapters.size() - 1) / 75);

                if (pages > 0) {
                    // This is the start index of the last page: 2 * 75 = 150 in the 160-chapter
                    // example.
                    int last = (int) (pages * 75);

                    // Nav buttons are added from the last page down and labelled with each page's
                    // start index, for example 150, 75 and 0. The tag holds the same int for
                    // chapterNavClickListener.
                    for (int i = last; i >= 0; i -= 75) {
                        View p = inflater.inflate(R.layout.bt_chapter, layout, false);
                        Button bt = p.findViewById(R.id.bt_chapter);
                        bt.setText(String.valueOf(i));
                        bt.setTag(i);
                        bt.setOnClickListener(chapterNavClickListener);
                        layout.addView(p);
                    }
                    // The last page is shown first, which matches the newest-first order of the
                    // nav buttons.
                    showChapterButtons(last);
                } else {
                    // A single page needs no navigation, so the nav row and its separator are
                    // hidden and page 0 is shown.
                    findViewById(R.id.book_chapters_nav).setVisibility(View.GONE);
                    findViewById(R.id.book_chapters_nav_separator).setVisibility(View.GONE);
                    showChapterButtons(0);
                }

                // Read chapters are reloaded only after the buttons exist, because the
                // highlighting finds the buttons by their tag.
                loadReadChapters();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the chapter grid for the page that starts at index pos; pos is either 0 or one of
     * the nav labels.
     */
    public final void showChapterButtons(int pos) {
        LayoutInflater inflater = getLayoutInflater();
        ViewGroup layout = findViewById(R.id.book_chapters);

        // Delete all views
        layout.removeAllViews();

        // Add the chapter buttons of this page, newest first
        for (int i = Math.min(pos + 75, book.chapters.size()) - 1; i >= Math.max(pos - 1, 0); --i) {
            // With 40 chapters and pos 0, i runs from min(75, 40) - 1 = 39 down to 0, so the
            // highest index comes first.
            View p = inflater.inflate(R.layout.bt_chapter, layout, false);
            Button bt = p.findViewById(R.id.bt_chapter);
            bt.setText(((Chapter) book.chapters.get(i)).name);
            // The chapter id stored as the view tag is what highlightSelectedChapters searches
            // for.
            bt.setTag(((Chapter) book.chapters.get(i)).id);
            bt.setOnClickListener(chapterClickListener);
            layout.addView(p);
        }

        // Highlight selected chapters, if any
        if (selectedChapters.size() > 0) {
            highlightSelectedChapters();
        }
    }

    /**
     * findViewWithTag compares tags with equals and searches only the current grid, so ids that
     * belong to other pages return null and are skipped. This method only adds the selected
     * background; buttons lose it only when showChapterButtons inflates new ones.
     */
    public final void highlightSelectedChapters() {
        ViewGroup layout = findViewById(R.id.book_chapters);
        for (int i = 0; i < selectedChapters.size(); ++i) {
            Button bt = layout.findViewWithTag(selectedChapters.get(i));
            if (bt != null) {
                bt.setBackgroundResource(R.drawable.bt_tag_selected);
            }
        }
    }

    /**
     * Both the icon and the background follow book.favorited.
     */
    public final void updateFavoriteButton() {
        View v;
        int bg;
        if (book.favorited) {
            favoriteButton.setImageResource(R.drawable.ic_bookmark_del_fill_24);
            v = favoriteButton;
            bg = R.drawable.bt_selected;
        } else {
            favoriteButton.setImageResource(R.drawable.ic_bookmark_add_fill_24);
            v = favoriteButton;
            bg = R.drawable.bt;
        }
        v.setBackgroundResource(bg);
    }

    /**
     * Also refreshes the like count, so one call after book.likeCount and book.liked change
     * updates both; any error is only logged.
     */
    public final void updateLikeButton() {
        try {
            ((TextView) findViewById(R.id.book_likes)).setText(DrawableUtils.formatNumber(book.likeCount));

            if (book.liked) {
                likeButton.setBackgroundResource(R.drawable.bt_selected);
                likeButton.setImageResource(R.drawable.ic_heart_fill_black_24);
            } else {
                likeButton.setBackgroundResource(R.drawable.bt);
                likeButton.setImageResource(R.drawable.ic_heart_fill_24);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * These listener instances are shared by every tag, page-nav and chapter button built in
     * populateViews and showChapterButtons. Being field initializers, they exist before onCreate
     * runs.
     */
    public final BookActivityClickListener tagClickListener = new BookActivityClickListener(this, 0);

    public final BookActivityClickListener chapterNavClickListener = new BookActivityClickListener(this, 1);

    public final BookActivityClickListener authorClickListener = new BookActivityClickListener(this, 2);

    public final BookActivityClickListener chapterClickListener = new BookActivityClickListener(this, 3);

    public void btLikeTapped(View view) { // when Like button tapped
        // Signed-out users are sent to login, and no request is made.
        if (App.session.gid.equals("")) {
            startActivity(LoginActivity.createIntent(BookActivity.this));
            return;
        }

        // The request is chosen from the current book.liked, which this method leaves unchanged.
        // likeResponseCallback receives both outcomes, which the handler's integer tells apart.
        boolean liked = book.liked;
        String gid = book.gid;

        BookActivityCallback callback = likeResponseCallback;

        if (liked) { // Unlike
            HttpClient.delete(ApiCache.buildUrl("/users/" + App.session.gid + "/books/" + gid + "/like"), new StringResponseHandler(callback, 1));
        } else { // Like
            // Liking is a POST with no body to the same path that unliking sends a DELETE to.
            HttpClient.post(ApiCache.buildUrl("/users/" + App.session.gid + "/books/" + gid + "/like"), null, new StringResponseHandler(callback, 0));
        }
    }

    /**
     * These response callbacks are created once and reused for every tap instead of once per
     * request.
     */
    public final BookActivityCallback favoriteResponseCallback = new BookActivityCallback(this, 3);

    public final BookActivityCallback likeResponseCallback = new BookActivityCallback(this, 4);

    public final BookActivityCallback chaptersResponseCallback = new BookActivityCallback(this, 5);

    /**
     * registerForActivityResult must run before the activity is started, and a field initializer
     * guarantees that. btMessagesTapped launches BookMessagesActivity through it, and a
     * BookActivityResultListener handles the result.
     */
    public final ActivityResultLauncher<Intent> loginResultLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(), new BookActivityResultListener(this)
            );

    public void btFavoriteTapped(View view) { // Favorite book
        if (App.session.gid.equals("")) {
            startActivity(LoginActivity.createIntent(BookActivity.this));
            return;
        }

        BookDetail book = this.book;
        boolean favorite = book.favorited;
        BookActivityCallback callback = favoriteResponseCallback;

        // This is the same toggle as btLikeTapped: a DELETE removes the favorite when it is set,
        // and a POST with no body adds it. Both report to favoriteResponseCallback.
        if (favorite) {
            String userId = App.session.gid;
            String gid = book.gid;
            HttpClient.delete(ApiCache.buildUrl("/users/" + userId + "/books/" + gid + "/favorite"), new StringResponseHandler(callback, 8));
        } else {
            String userId = App.session.gid;
            String gid = book.gid;
            HttpClient.post(ApiCache.buildUrl("/users/" + userId + "/books/" + gid + "/favorite"), null, new StringResponseHandler(callback, 7));
        }
    }

    /**
     * Unlike like, favorite and rate, reporting has no sign-in check. The text field and the
     * dialog are handed to DialogSubmitListener on the send button.
     */
    public void btFlagTapped(View view) { // Report book
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_flag);
        dialog.setTitle("Report this book");
        EditText text = (EditText) dialog.findViewById(R.id.flag_content);
        dialog.findViewById(R.id.flag_bt_send).setOnClickListener(new DialogSubmitListener(this, text, dialog, 0));
        dialog.show();
    }

    public void btRateTapped(View view) { // Add book rating
        if (App.session.gid.equals("")) {
            startActivity(LoginActivity.createIntent(BookActivity.this));
            return;
        }

        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_rate);
        RatingBar bar = (RatingBar) dialog.findViewById(R.id.dialog_rating_bar);
        // The bar starts at the book's current rating, and RatingChangeListener receives the
        // dialog along with this activity.
        bar.setRating(book.rating);
        bar.setOnRatingBarChangeListener(new RatingChangeListener(this, dialog));
        dialog.show();
    }

    public void btMessagesTapped(View view) {
        // Only the verified flag is checked here, not the session gid.
        if (!App.session.verified) { // When user have no rights to post comment
            AlertDialog.Builder builder = new AlertDialog.Builder(BookActivity.this);
            builder.setTitle("Only verified");
            builder.setMessage("Only verified accounts can publish comments. Verify on Profile screen.");
            builder.setPositiveButton("Ok", new ConfirmDialogListener(0, this));
            builder.create().show();
            return;
        }

        String gid = this.bookGid;
        Intent intent = new Intent(this, BookMessagesActivity.class);
        intent.putExtra("book_gid", gid);
        // Launching through loginResultLauncher instead of startActivity returns the messages
        // screen's result to BookActivityResultListener.
        loginResultLauncher.launch(intent);
    }

    @Override
    public final boolean onContextItemSelected(MenuItem menuItem) {
        CommentAdapter messagesAdapter = this.messagesAdapter;
        // selectedPosition must already point at the comment whose context menu was opened.
        Comment message = (Comment) messagesAdapter.comments.get(messagesAdapter.selectedPosition);

        // Item id 1 passes the book and comment ids to reportMessageSpam, and id 2 passes the
        // author's gid to reportUserSpam. Any other id only reaches super.
        switch (menuItem.getItemId()) {
            case 1:
                String s = this.book.gid;
                String str = message.id;
                BookApi.reportMessageSpam(s, str, new BookActivityCallback(this, 9));
                break;
            case 2:
                String str2 = message.userGid;
                BookApi.reportUserSpam(str2, new BookActivityCallback(this, 0));
                break;
        }
        return super.onContextItemSelected(menuItem);
    }
}
