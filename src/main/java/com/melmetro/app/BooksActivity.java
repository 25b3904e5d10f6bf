/*
 * Shows a paged grid of books from one source chosen by the caller: a sort order, the hot list or
 * a tag. onCreate reads the "book_source" extra and an optional "tag" extra, builds the grid and
 * the paginator, then calls loadBooks. loadBooks picks the request for that source and logs an
 * analytics event that names it. Results go to booksLoadCallback.
 */
package com.melmetro.app;

import android.net.Uri;
import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.BookApi;
import app.listeners.BooksCallback;
import app.ui.BaseActivity;
import app.ui.BookAdapter;
import ui.BookSource;
import app.ui.PageAdapter;
import app.ui.SpacingItemDecoration;
import util.DrawableUtils;

public class BooksActivity extends BaseActivity {
    public static final int STATE_DEFAULT;

    static {
        STATE_DEFAULT = 0;
    }

    /**
     * Stays empty unless a "tag" extra is passed, and only the tag source uses it.
     */
    public String tag = "";
    /**
     * Page number sent by the sorted and tag requests; the hot-list request has no page.
     */
    public int page = 1;

    public BookAdapter booksAdapter;

    public RecyclerView booksView;
    public PageAdapter paginator;

    public BookSource source;

    /**
     * Three separate BooksCallback instances serve loading, book selection and the paginator, even
     * though each is built the same way.
     */
    public final BooksCallback booksLoadCallback = new BooksCallback(this);

    public final BooksCallback booksPageCallback = new BooksCallback(this);

    @Override
    public final int getLayoutId() {
        return R.layout.activity_books;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        source = (BookSource) getIntent().getSerializableExtra("book_source");

        if (getIntent().hasExtra("tag")) {
            tag = getIntent().getStringExtra("tag");
        }

        booksAdapter = new BookAdapter(this);
        booksAdapter.selectListener = booksPageCallback;

        int spanCount = DrawableUtils.getColumnCount(this);

        booksView = (RecyclerView) findViewById(R.id.rv_books);
        booksView.setHasFixedSize(true);
        booksView.setLayoutManager(new GridLayoutManager(this, spanCount));
        booksView.addItemDecoration(new SpacingItemDecoration(booksView.getContext().getResources().getInteger(R.integer.books_grid_gap), spanCount));
        booksView.setAdapter(booksAdapter);

        paginator = new PageAdapter((RecyclerView) findViewById(R.id.paginator), new BooksCallback(this));

        loadBooks();

        completeSetup();
    }

    public final void loadBooks() {
        showLoading();

        // The sorted sources differ only in the sort key passed to fetchBooksBySort.
        if (source.equals(BookSource.latest)) {
            trackContentSelected("Books Latest");
            BookApi.fetchBooksBySort(page, booksLoadCallback, "dt");
        } else if (source.equals(BookSource.hotBooks)) {
            trackContentSelected("Books Hot");
            BookApi.fetchBooks("/books/hot", booksLoadCallback);
        } else if (source.equals(BookSource.topViewed)) {
            trackContentSelected("Books TopViewed");
            BookApi.fetchBooksBySort(page, booksLoadCallback, "views");
        } else if (source.equals(BookSource.topLiked)) {
            trackContentSelected("Books TopLiked");
            BookApi.fetchBooksBySort(page, booksLoadCallback, "likes");
        } else if (source.equals(BookSource.topRated)) {
            trackContentSelected("Books TopRated");
            BookApi.fetchBooksBySort(page, booksLoadCallback, "rates");
        } else if (source.equals(BookSource.topCommented)) {
            trackContentSelected("Books TopCommented");
            BookApi.fetchBooksBySort(page, booksLoadCallback, "comments");
        } else if (source.equals(BookSource.tag)) {
            trackContentSelected("Books FromTag");
            // Uri.encode escapes the tag, so the tag "sci fi" on page 2 gives
            // "/books?tags=sci%20fi&page=2".
            BookApi.fetchBooks("/books?tags=" + Uri.encode(tag) + "&page=" + page, booksLoadCallback);
        }
    }

    /**
     * Logs a Firebase select_content event whose content parameter names the list being opened.
     */
    public final void trackContentSelected(String name) {
        Bundle params = new Bundle();
        params.putString("content", name);
        firebaseAnalytics.logEvent("select_content", params);
    }

    @Override
    public final boolean onSupportNavigateUp() {
        // Up in the action bar acts like back, and returning true marks the event as handled.
        onBackPressed();
        return true;
    }
}
