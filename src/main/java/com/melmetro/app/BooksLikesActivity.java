/*
 * Shows the books the signed-in user has liked in a grid, with a paginator and the same six sort
 * choices as the favorites screen. onCreate builds the grid and restores the sort pair from
 * preferences, defaulting to "dt", "desc"; onResume and each menu choice call loadBooks, which
 * saves the pair and requests the current page from the likes endpoint. The sort is read and
 * written under the same preference keys, layout and menu resource as the favorites screen, so a
 * sort chosen on one screen is what the other restores.
 */
package com.melmetro.app;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiCache;
import app.api.BookPageHandler;
import app.api.HttpClient;
import app.listeners.BooksLikesCallback;
import app.ui.BaseActivity;
import app.ui.BookAdapter;
import app.ui.PageAdapter;

import app.delegate.PageLoadCallback;

import java.util.Objects;

import font.Prefs;

import util.DrawableUtils;

public class BooksLikesActivity extends BaseActivity {
    public BookAdapter adapter;
    public PageAdapter paginator;

    /**
     * The menu sets only "title", "dt" or "rates" with "asc" or "desc"; restored values are used
     * unchecked except for the empty case.
     */
    public String sortField, sortOrder;
    /**
     * 1-based page number that every loadBooks call puts into the URL.
     */
    public int page = 1;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_favorites;
    }

    /**
     * Set as the adapter's selection listener; the paginator receives a separate instance built in
     * onCreate.
     */
    public final BooksLikesCallback pageListener = new BooksLikesCallback(this);

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requireNonNull makes a missing action bar fail here, so the next line can call it
        // without a check.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setTitle("Liked Books");

        adapter = new BookAdapter(this);
        adapter.selectListener = pageListener;

        int numColumns = DrawableUtils.getColumnCount(this);
        final RecyclerView recyclerView = findViewById(R.id.recycler);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(this, numColumns));

        // This grid gets the default item animator but no spacing decoration.
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        paginator = new PageAdapter(findViewById(R.id.paginator), new BooksLikesCallback(this));

        sortField = Prefs.getString("booksFavsField");
        // An empty stored value means nothing was saved yet, so the default is date, newest first.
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
        // Ticks the entry matching the current pair; any other pair leaves every entry unticked.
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
        // Ticked before the id is checked; unknown ids return false and trigger no reload.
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

        // true tells the page-load callback that the sort changed; onResume passes false.
        loadBooks(true);
        return true;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Runs on every resume, including right after onCreate, so the list is always fetched
        // fresh.
        loadBooks(false);
    }

    public final void loadBooks(boolean newFilter) {
        showLoading();

        // Saved under the favorites keys before the "added" remap, so the stored value is only
        // updated to "dt" on the next call.
        Prefs.putString("booksFavsField", sortField);
        Prefs.putString("booksFavsOrder", sortOrder);

        if (sortField.equals("added")) {
            sortField = "dt";
        }

        // Example: gid 42, field "title", order "asc", page 2 gives
        // /users/42/books/likes?field=title&order=asc&page=2.
        HttpClient.get(ApiCache.buildUrl("/users/" + App.session.gid + "/books/likes?field=" + sortField + "&order=" + sortOrder + "&page=" + page), new BookPageHandler(1, new PageLoadCallback(this, newFilter, 4)));
    }
}
