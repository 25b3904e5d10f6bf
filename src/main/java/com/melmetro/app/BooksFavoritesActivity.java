/*
 * Shows the signed-in user's favorite books in a grid and lets the user re-sort them from the
 * options menu. onCreate builds the grid and paginator and restores the sort field and order from
 * preferences, defaulting to newest first ("dt", "desc"). onResume and each sort choice then call
 * loadBooks, which saves the sort back to preferences and requests the current page from the
 * server. The two sort strings are the shared state: onOptionsItemSelected writes them,
 * onPrepareOptionsMenu reads them to tick the matching menu entry, and loadBooks puts them into
 * the request URL.
 */
package com.melmetro.app;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiCache;
import app.api.BookPageHandler;
import app.api.HttpClient;
import app.listeners.BooksFavoritesCallback;
import app.ui.BaseActivity;
import app.ui.BookAdapter;
import app.ui.PageAdapter;
import app.ui.SpacingItemDecoration;

import app.delegate.PageLoadCallback;

import java.util.Objects;

import font.Prefs;

import util.DrawableUtils;

public class BooksFavoritesActivity extends BaseActivity {
    /**
     * The menu only ever sets the field to "title", "dt" or "rates" and the order to "asc" or
     * "desc"; values restored from preferences are used as they are, with only an empty value
     * replaced.
     */
    public String sortField, sortOrder;
    public BookAdapter adapter;
    public PageAdapter paginator;

    /**
     * 1-based page number that every loadBooks call reads when it builds the request.
     */
    public int page = 1;

    /**
     * Given to the adapter as its selection listener; the paginator gets its own instance, built
     * in onCreate.
     */
    public final BooksFavoritesCallback pageListener = new BooksFavoritesCallback(this);

    @Override
    public final int getLayoutId() {
        return R.layout.activity_favorites;
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requireNonNull makes a missing action bar fail here with a NullPointerException, so the
        // unchecked second call can rely on it.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setTitle("Favorite Books");

        adapter = new BookAdapter(this);
        adapter.selectListener = pageListener;

        // The same column count feeds both the grid layout and the spacing decoration, so the gaps
        // line up with the columns.
        int numColumns = DrawableUtils.getColumnCount(this);
        final RecyclerView recyclerView = findViewById(R.id.recycler);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(this, numColumns));

        int spacing = recyclerView.getContext().getResources().getInteger(R.integer.books_grid_gap);
        recyclerView.addItemDecoration(new SpacingItemDecoration(spacing, numColumns));

        recyclerView.setAdapter(adapter);

        paginator = new PageAdapter(findViewById(R.id.paginator), new BooksFavoritesCallback(this));

        sortField = Prefs.getString("booksFavsField");
        // An empty stored value means no sort has been saved yet, so the screen falls back to
        // date, descending.
        if (sortField.equals("")) sortField = "dt";

        sortOrder = Prefs.getString("booksFavsOrder");
        if (sortOrder.equals("")) sortOrder = "desc";
    }

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.favorites, menu);
        return true;
    }

    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
        // Ticks the entry that matches the current field and order pair; any other pair, such as a
        // stored "added" field, leaves no entry ticked.
        if (sortField.equals("title") && sortOrder.equals("asc")) {
            menu.findItem(R.id.menu_favs_title_az).setChecked(true);
        }
        else if (sortField.equals("title") && sortOrder.equals("desc")) {
            menu.findItem(R.id.menu_favs_title_za).setChecked(true);
        }
        else if (sortField.equals("dt") && sortOrder.equals("asc")) {
            menu.findItem(R.id.menu_favs_dt_asc).setChecked(true);
        }
        else if (sortField.equals("dt") && sortOrder.equals("desc")) {
            menu.findItem(R.id.menu_favs_dt_desc).setChecked(true);
        }
        else if (sortField.equals("rates") && sortOrder.equals("asc")) {
            menu.findItem(R.id.menu_favs_rate_asc).setChecked(true);
        }
        else if (sortField.equals("rates") && sortOrder.equals("desc")) {
            menu.findItem(R.id.menu_favs_rate_desc).setChecked(true);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The item is ticked before its id is matched; ids other than the six sort entries return
        // false, so the call is not treated as handled and no reload happens.
        item.setChecked(true);

        if (item.getItemId() == R.id.menu_favs_title_az) {
            sortField = "title";
            sortOrder = "asc";
        }
        else if (item.getItemId() == R.id.menu_favs_title_za) {
            sortField = "title";
            sortOrder = "desc";
        }
        else if (item.getItemId() == R.id.menu_favs_dt_asc) {
            sortField = "dt";
            sortOrder = "asc";
        }
        else if (item.getItemId() == R.id.menu_favs_dt_desc) {
            sortField = "dt";
            sortOrder = "desc";
        }
        else if (item.getItemId() == R.id.menu_favs_rate_asc) {
            sortField = "rates";
            sortOrder = "asc";
        }
        else if (item.getItemId() == R.id.menu_favs_rate_desc) {
            sortField = "rates";
            sortOrder = "desc";
        }
        else {
            return false;
        }

        // true tells the page-load callback that the sort changed, unlike the false passed from
        // onResume.
        loadBooks(true);
        return true;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Fetches the list again every time the activity resumes, including right after onCreate,
        // using the saved sort and current page.
        loadBooks(false);
    }

    public final void loadBooks(boolean newFilter) {
        showLoading();

        // The sort is saved before the remap below, so a stored "added" stays in preferences for
        // this call while the request already uses "dt"; the next loadBooks stores "dt".
        Prefs.putString("booksFavsField", sortField);
        Prefs.putString("booksFavsOrder", sortOrder);

        if (sortField.equals("added")) sortField = "dt";

        // Example: gid 42, field "dt", order "desc", page 1 gives
        // /users/42/books/favorites?field=dt&order=desc&page=1, which ApiCache.buildUrl turns into
        // the request URL.
        HttpClient.get(ApiCache.buildUrl("/users/" + App.session.gid + "/books/favorites?field=" + sortField + "&order=" + sortOrder + "&page=" + page), new BookPageHandler(0, new PageLoadCallback(this, newFilter, 3)));
    }
}
