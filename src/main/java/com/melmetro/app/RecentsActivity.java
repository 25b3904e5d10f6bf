/*
 * Screen that lists recently opened books in a grid, newest first by dt, from the books_history
 * table. onCreate wires a BookAdapter, whose selection goes to a PagesHolder, into a RecyclerView,
 * and then starts the history query. RecentsCallback receives the rows. The options menu clears
 * the whole table.
 */
package com.melmetro.app;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.PagesHolder;

import java.util.Objects;

import app.listeners.RecentsCallback;

import app.ui.BaseActivity;
import app.ui.BookAdapter;
import app.ui.SpacingItemDecoration;

import storage.BookHistoryClient;
import app.db.DatabaseHelper;

import model.BookList;

import util.DrawableUtils;

public class RecentsActivity extends BaseActivity {

	public static final int NONE = 0;

	@Override
	public final int getLayoutId() {
		return R.layout.activity_recents;
	}

	public BookAdapter bookAdapter;
	public final PagesHolder bookClickListener = new PagesHolder(this);

	@SuppressWarnings({"SqlResolve", "SqlNoDataSourceInspection"})
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("Recent Books");
		bookAdapter = new BookAdapter(RecentsActivity.this);
		bookAdapter.selectListener = bookClickListener;
		// The same column count feeds the layout manager and the spacing decoration, so the gaps
		// match the columns.
		int numColumns = DrawableUtils.getColumnCount(RecentsActivity.this);
		RecyclerView rv = findViewById(R.id.rv_books);
		rv.setHasFixedSize(true);
		rv.setLayoutManager(new GridLayoutManager(this, numColumns));
		rv.addItemDecoration(new SpacingItemDecoration(rv.getContext().getResources().getInteger(R.integer.books_grid_gap), numColumns));
		rv.setAdapter(bookAdapter);
		// Only gid, title and cover are read, which are the fields the grid needs.
		BookHistoryClient.instance.queryBooks("select gid,title,cover from books_history order by dt desc", new RecentsCallback(this));
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.recents, menu);
		return true;
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		// Any selected menu item clears the history, because the item is not checked.
		SQLiteDatabase this_database = ((DatabaseHelper) BookHistoryClient.instance.target).getWritableDatabase();
		try {
			this_database.execSQL("delete from books_history");
		} catch (Exception e) {
			Objects.requireNonNull(e.getLocalizedMessage());
			showMessage("Unable to clear the list. Try again or contact us");
		} finally {
			// The finally block empties the list on screen even when the delete failed and the
			// rows remain.
			bookAdapter.setBooks(new BookList());
		}
		return super.onOptionsItemSelected(item);
	}

	@SuppressWarnings({"SqlResolve", "SqlNoDataSourceInspection"})
	@Override
	public final void onRestart() {
		super.onRestart();
		// Querying again on restart picks up books opened while this screen was in the background.
		BookHistoryClient.instance.queryBooks("select gid,title,cover from books_history order by dt desc", new RecentsCallback(this));
	}
}
