/*
 * Searches books by title, by a comma-separated tag list or by author, and shows the results in a
 * grid with a paginator. The user types into the search field and picks a mode in the spinner; a
 * button tap, the editor action listener or an "author" intent extra leads to search(). search()
 * checks the text, maps it onto one of three query arguments by spinner position and calls
 * BookApi.searchBooks, passing searchType as the page. onDestroy may, for users who are not
 * premium, reset a shared action counter once it reaches the configured threshold.
 */
package com.melmetro.app;

import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import app.listeners.SearchModeListener;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.BookApi;
import app.async.ResponseHandler;
import app.listeners.BooksSearchCallback;
import app.listeners.SearchEditorActionListener;
import app.ui.BaseActivity;
import app.ui.BookAdapter;
import app.ui.PageAdapter;
import app.ui.SpacingItemDecoration;

import com.google.android.gms.internal.measurement.k3_2;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import model.BookList;

import util.DrawableUtils;

public class BooksSearchActivity extends BaseActivity {
    public static final int zero = 0;

    public int searchType;

    /**
     * Created fresh for each activity instance; this class never reads it.
     */
    public BookList searchState;
    public RecyclerView recycler;
    public BookAdapter adapter;
    public PageAdapter paginator;

    public EditText searchField;
    public Spinner searchMode;

    /**
     * Set as the adapter's selection listener; the paginator gets its own instance, built at the
     * end of onCreate.
     */
    public final BooksSearchCallback pageListener = new BooksSearchCallback(this);

    @Override
    public final int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        searchField = (EditText) findViewById(R.id.search_ed);
        recycler = (RecyclerView) findViewById(R.id.recycler);
        searchMode = (Spinner) findViewById(R.id.search_mode);

        searchState = new BookList();

        adapter = new BookAdapter(this);
        adapter.selectListener = pageListener;

        int numColumns = DrawableUtils.getColumnCount(this);

        recycler.setHasFixedSize(true);
        recycler.setLayoutManager(new GridLayoutManager(this, numColumns));
        recycler.setItemAnimator(new DefaultItemAnimator());

        // The spacing decoration uses the same column count as the grid, so the gaps match the
        // columns.
        int spacing = recycler.getContext().getResources().getInteger(R.integer.books_grid_gap);
        recycler.addItemDecoration(new SpacingItemDecoration(spacing, numColumns));

        recycler.setAdapter(adapter);

        // Passed to the search call as its page argument, so the first search asks for page 1.
        searchType = 1;

        // Nothing is loading until the first search starts.
        hideLoading();

        // The entry order must match the switch in search() (0 title, 1 tags, 2 author) and the
        // setSelection(2) used for the author extra.
        List<String> spinnerArray =  new ArrayList<>();
        spinnerArray.add("Title");
        spinnerArray.add("Tags");
        spinnerArray.add("Author");

        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, spinnerArray);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        searchMode.setAdapter(spinnerArrayAdapter);
        searchMode.setOnItemSelectedListener(new SearchModeListener(3, this));

        // Opening the screen with an author prefills the text, switches to the Author mode and
        // searches at once; a name shorter than 3 characters only shows the warning.
        if (getIntent().hasExtra("author")) {
            searchField.setText(getIntent().getStringExtra("author"));
            searchMode.setSelection(2);
            search();
        }

        searchField.setOnEditorActionListener(new SearchEditorActionListener(this));

        paginator = new PageAdapter(findViewById(R.id.paginator), new BooksSearchCallback(this));
    }

    @Override
    public final void onDestroy() {
        if (!App.premium) {
            // The counter resets only when it has reached the configured threshold, and only for
            // users who are not premium; premium users never touch it here.
            if (App.actionCount >= App.config.interstitial) {
                App.actionCount = 0;
                new k3_2(this, 25).f();
            }
        }
        super.onDestroy();
    }

    public void btSearchTapped(View view) {
        // A new search always starts at page 1, both in the paginator and in the request.
        paginator.currentPage = 1;
        searchType = 1;
        search();
    }

    public final void search() {
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchField.getWindowToken(), 0);

        final String searchValue = searchField.getText().toString();

        // Example: "ab" is rejected before any loading indicator, analytics event or request, so
        // nothing has to be undone.
        if (searchValue.length() < 3) {
            Snackbar.make(recycler, "Use 3 chars at least", Snackbar.LENGTH_LONG).show();
            return;
        }

        String query = null;
        String author = null;
        ArrayList<String> tags = null;

        // Exactly one of query, tags or author is set for positions 0 to 2, and the other two stay
        // null; any other position leaves all three null.
        switch (searchMode.getSelectedItemPosition()) {
            case 0:
                query = searchValue;
                break;
            case 1:
                // Pieces are not trimmed: "fantasy, magic" yields "fantasy" and " magic".
                String[] tmpTags = searchValue.split(",");
                tags = new ArrayList<>(Arrays.asList(tmpTags));
                break;
            case 2:
                author = searchValue;
                break;
        }

        showLoading();

        // The event is logged only when an analytics instance exists, and it carries the raw
        // search text.
        if (firebaseAnalytics != null) {
            Bundle params = new Bundle();
            params.putString("value", searchValue);
            firebaseAnalytics.logEvent("search", params);
        }

        BookApi.searchBooks(query, tags, author, searchType, new ResponseHandler(10, this));
    }
}
