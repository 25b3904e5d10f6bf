/*
 * Lets the user pick tags from a multi-choice list in a side drawer and shows books that have
 * those tags in a grid with a paginator. onCreate builds both lists, restores the last tag
 * selection from preferences as a JSON array, opens the drawer and requests the full tag list from
 * the server. searchTapped collects the checked tags, resets to page 1 and calls searchByTags,
 * which saves the selection and sends the search. selectedTags and page are the state these steps
 * share. The same SearchByTagsCallback type handles both the tag-list and the search responses,
 * told apart by its second argument.
 */
package com.melmetro.app;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiCache;
import app.api.BookApi;
import app.api.HttpClient;
import app.async.ResponseHandler;
import app.listeners.BooksSearchByTagsAdapter;
import app.listeners.SearchByTagsCallback;
import app.listeners.TagsBooksCallback;
import app.ui.BaseActivity;
import app.ui.BookAdapter;
import app.ui.PageAdapter;
import app.ui.SpacingItemDecoration;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarContentLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

import font.Prefs;

import model.BookList;
import app.model.TagItemList;

import util.DrawableUtils;

public class BooksSearchByTagsActivity extends BaseActivity {
    public static final int zero = 0;

    /**
     * 1-based page sent by searchByTags; searchTapped resets it to 1 for each new tag selection.
     */
    public int page = 1;

    public ListView tagList;
    public BooksSearchByTagsAdapter tagListAdapter;
    public DrawerLayout drawer;

    public RecyclerView recycler;
    public BookAdapter adapter;
    public PageAdapter paginator;

    /**
     * Row positions in the tag list index into this list, so its order must match the rows shown.
     */
    public TagItemList tagItems;
    public ArrayList<String> selectedTags;

    public LayoutInflater inflater;

    /**
     * Set as the adapter's selection listener; the paginator receives a separate instance.
     */
    public final TagsBooksCallback pageListener = new TagsBooksCallback(this);

    @Override
    public final int getLayoutId() {
        return R.layout.activity_search_by_tags;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The navigation icon acts as the drawer toggle through onOptionsItemSelected.
        toolbar.setNavigationIcon(R.drawable.ic_menu_side_24);
        setTitle("Search books by tags");

        drawer = (DrawerLayout) findViewById(R.id.drawer);

        recycler = (RecyclerView) findViewById(R.id.recycler);
        tagList = (ListView) findViewById(R.id.lv_tags);

        selectedTags = new ArrayList<>();

        inflater = LayoutInflater.from(this);
        new BookList();
        tagItems = new TagItemList();

        tagListAdapter = new BooksSearchByTagsAdapter(this);
        // Multiple choice lets getCheckedItemPositions in searchTapped return several checked
        // rows.
        tagList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        tagList.setAdapter(tagListAdapter);

        adapter = new BookAdapter(this);
        adapter.selectListener = pageListener;

        int numColumns = DrawableUtils.getColumnCount(this);

        recycler.setHasFixedSize(true);
        recycler.setLayoutManager(new GridLayoutManager(this, numColumns));
        recycler.setItemAnimator(new DefaultItemAnimator());

        int spacing = recycler.getContext().getResources().getInteger(R.integer.books_grid_gap);
        recycler.addItemDecoration(new SpacingItemDecoration(spacing, numColumns));

        recycler.setAdapter(adapter);

        String savedTags = Prefs.getString("booksSelectedTags");
        // The value is stored as a JSON array string, for example ["fantasy","magic"], by
        // searchByTags.
        if (!savedTags.isEmpty()) {
            try {
                JSONArray jsonArray = new JSONArray(Prefs.getString("booksSelectedTags"));
                for (int i = 0; i < jsonArray.length(); i++) {
                    selectedTags.add(jsonArray.getString(i));
                }
            }
            catch (JSONException e) {
                // On a parse error the tags read before the failure stay in the list and the rest
                // are dropped.
                e.printStackTrace();
            }
        }

        paginator = new PageAdapter(findViewById(R.id.paginator), new TagsBooksCallback(this));

        // The drawer opens first so the user can pick tags; the loading indicator stays until the
        // tag-list response arrives.
        drawer.openDrawer(GravityCompat.START);
        showLoading();
        HttpClient.getJsonArray(ApiCache.buildUrl("/books/tags"), new ResponseHandler(21, new SearchByTagsCallback(this, 0)));
    }

    public void searchTapped(View view) {
        // The array can also hold unchecked positions with false values, so each entry's value is
        // tested. Example: {2: true, 5: false, 7: true} selects the tags at rows 2 and 7.
        SparseBooleanArray checked = tagList.getCheckedItemPositions();

        // Replaces the selection restored in onCreate with only what is checked now.
        selectedTags = new ArrayList<>();

        for (int i = 0; i < checked.size(); i++) {
            if (checked.valueAt(i)) {
                int position = checked.keyAt(i);
                selectedTags.add(tagItems.get(position).tag);
            }
        }

        // With no tags checked nothing is sent, the drawer stays open and only the warning is
        // shown.
        if (selectedTags.size() == 0) {
            Snackbar snackbar = Snackbar.make(tagList, "Please, select one or more tags", Snackbar.LENGTH_LONG);
            // Hide the snackbar's action button
            View actionView = ((SnackbarContentLayout) ((ViewGroup) snackbar.getView()).getChildAt(0)).getActionView();
            TextUtils.isEmpty("Ok");
            // Leaves the warning text only, with no button.
            actionView.setVisibility(View.GONE);
            actionView.setOnClickListener(null);
            snackbar.show();
            return;
        }

        // Close the tags drawer
        drawer.closeDrawer(GravityCompat.START);
        // The paginator and the request page both restart at 1, so a new tag set never asks for a
        // later page of the previous results.
        paginator.currentPage = 1;
        page = 1;

        searchByTags();
    }

    public void clearTapped(View view) {
        selectedTags = new ArrayList<>();
        // Clears the checks and requests a layout pass so the rows redraw unchecked; the saved
        // preference keeps the old tags until the next search.
        tagList.clearChoices();
        tagList.requestLayout();
    }

    public final void searchByTags() {
        showLoading();
        // The selection is saved before the request, so it is restored next time even if the
        // search fails.
        Prefs.putString("booksSelectedTags", new JSONArray(selectedTags).toString());
        BookApi.searchBooks(null, selectedTags, null, page, new SearchByTagsCallback(this, 1));
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including the navigation icon, opens the tag drawer before the default
        // handling runs.
        drawer.openDrawer(GravityCompat.START);
        return super.onOptionsItemSelected(item);
    }
}
