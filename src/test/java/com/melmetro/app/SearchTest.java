/*
 * Runs BooksSearchActivity and BooksSearchByTagsActivity against the test server and checks each
 * grid against the server's own answer for the same search. The app's ApiCache keys show which
 * request URL the app built, so the cache is cleared first and then inspected. expected() turns
 * raw server JSON into the same space-separated gid string that gids() builds from the adapter, so
 * a single string comparison checks both content and order. search() and open() return only once
 * the loading view is gone, and paging goes through real clicks on laid-out paginator cells.
 */
package com.melmetro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import app.api.ApiCache;
import app.ui.BookAdapter;
import font.Prefs;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    @Before
    public void setUp() {
        StandIn.start();
        // The tests assert on cache keys and on an empty cache, so they must start from an empty
        // one.
        ApiCache.cache.clear();
    }

    /** The gids the grid shows, space separated. */
    static String gids(BookAdapter adapter) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // For books with gids 101, 102 and 103 this gives "101 102 103".
            out.append(i == 0 ? "" : " ").append(adapter.books.get(i).gid);
        }
        return out.toString();
    }

    /** The gids of the stand-in's answer. */
    static String expected(String path) {
        // Each match is either the shortest run ending in a "gid":"digits" pair (group 1 is the
        // digits) or the remaining text with no gid (group 1 is empty); each becomes a space plus
        // the group. For [{"gid":"101","t":"a"},{"gid":"102"}] this gives " 101", " 102" and " ",
        // which trims to "101 102".
        return StandIn.api(path).replaceAll(".*?\"gid\":\"(\\d+)\"|.+", " $1").trim();
    }

    /** A tap on the first cell opens its book. */
    static void tapFirst(Activity activity, RecyclerView grid, BookAdapter adapter) {
        // Without a measure and layout pass the RecyclerView has no child views, and getChildAt(0)
        // would be null.
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 2000);
        // The gid is read before the click so it can be compared with the book_gid extra of the
        // started intent.
        String gid = adapter.books.get(0).gid;
        grid.getChildAt(0).performClick();
        Intent next = StandIn.next(activity);
        assertEquals(BookActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(gid, next.getStringExtra("book_gid"));
    }

    static void clickPage(Activity activity, int page) {
        RecyclerView paginator = activity.findViewById(R.id.paginator);
        // The paginator must be visible already, before any layout is forced.
        assertEquals(View.VISIBLE, paginator.getVisibility());
        paginator.measure(0, 0);
        paginator.layout(0, 0, 1000, 100);
        // Page cells are found by tag; the int autoboxes to an Integer, and findViewWithTag
        // compares with equals.
        paginator.findViewWithTag(page).performClick();
    }

    private static Intent intent() {
        // An explicit intent, so tests can add extras such as an author before building.
        return new Intent(RuntimeEnvironment.getApplication(), BooksSearchActivity.class);
    }

    private static boolean search(BooksSearchActivity activity, int mode, String text) {
        activity.searchField.setText(text);
        // The tests use spinner position 0 for title, 1 for tags and 2 for author.
        activity.searchMode.setSelection(mode);
        StandIn.find(activity.getWindow().getDecorView(), "Search").performClick();
        // Returns false if the loading view is still shown after the 10 s poll.
        return StandIn.waitFor(() -> activity.findViewById(R.id.loading).getVisibility() == View.GONE);
    }

    /** Title, tags (comma list) and author modes build their own queries; the grid shows the answer. */
    @Test
    public void searchesByTitleTagsAndAuthor() {
        BooksSearchActivity activity = Robolectric.buildActivity(BooksSearchActivity.class, intent()).setup().get();
        assertTrue(search(activity, 0, "Silent"));
        // The cached key shows the request the app built: page 1 first, a field name for title
        // mode, commas kept in tags, and a space encoded as "+".
        assertTrue(ApiCache.cache.containsKey("/books?page=1&field=title&query=Silent"));
        assertEquals(expected("/books?query=Silent"), gids(activity.adapter));

        assertTrue(search(activity, 1, "drama,comedy"));
        assertTrue(ApiCache.cache.containsKey("/books?page=1&tags=drama,comedy"));
        assertEquals(expected("/books?tags=drama,comedy"), gids(activity.adapter));

        assertTrue(search(activity, 2, "Aiko Mori"));
        assertTrue(ApiCache.cache.containsKey("/books?page=1&author=Aiko+Mori"));
        assertEquals(expected("/books?author=Aiko+Mori"), gids(activity.adapter));
        tapFirst(activity, activity.recycler, activity.adapter);
    }

    /** Under 3 characters nothing is sent; no match shows its notice; many matches page through. */
    @Test
    public void threeCharRuleNoResultsAndPages() {
        BooksSearchActivity activity = Robolectric.buildActivity(BooksSearchActivity.class, intent()).setup().get();
        View root = activity.getWindow().getDecorView();
        // Two characters are refused before any request, so the cache stays empty.
        assertTrue(search(activity, 0, "Si"));
        assertTrue(StandIn.waitFor(() -> StandIn.find(root, "Use 3 chars at least") != null));
        assertTrue(ApiCache.cache.isEmpty());

        // A search with no match shows its notice and empties the grid.
        assertTrue(search(activity, 0, "zzzz"));
        assertTrue(StandIn.waitFor(() -> StandIn.find(root, "No books found with this terms") != null));
        assertEquals(0, activity.adapter.getItemCount());

        assertTrue(search(activity, 0, "The"));
        assertEquals(expected("/books?query=The&page=1"), gids(activity.adapter));
        // Page 3 is requested by clicking its cell, and the grid must then match the server's page
        // 3.
        clickPage(activity, 3);
        assertTrue(StandIn.waitFor(() -> expected("/books?query=The&page=3").equals(gids(activity.adapter))));
    }

    /** A new search, from the button or the keyboard, starts at page 1 after paging. */
    @Test
    public void newSearchStartsAtFirstPage() {
        BooksSearchActivity activity = Robolectric.buildActivity(BooksSearchActivity.class, intent()).setup().get();
        // Fetched up front so the later waits compare against a fixed string.
        String hollow = expected("/books?query=Hollow");
        assertTrue(search(activity, 0, "The"));
        clickPage(activity, 3);
        assertTrue(StandIn.waitFor(() -> expected("/books?query=The&page=3").equals(gids(activity.adapter))));
        assertTrue(search(activity, 0, "Hollow"));
        assertEquals(hollow, gids(activity.adapter));
        // A new search after paging must reset the paginator to page 1.
        assertEquals(1, activity.paginator.currentPage);

        assertTrue(search(activity, 0, "The"));
        clickPage(activity, 2);
        assertTrue(StandIn.waitFor(() -> expected("/books?query=The&page=2").equals(gids(activity.adapter))));
        activity.searchField.setText("Hollow");
        // The keyboard's search action takes a different path from the button, and must reset the
        // page the same way.
        activity.searchField.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(StandIn.waitFor(() -> hollow.equals(gids(activity.adapter))));
        assertEquals(1, activity.paginator.currentPage);
    }

    /** Opened with an author extra, the author mode is chosen and the search runs at once. */
    @Test
    public void authorExtraSearchesAtOnce() {
        BooksSearchActivity activity = Robolectric.buildActivity(BooksSearchActivity.class,
                intent().putExtra("author", "Ben Carter")).setup().get();
        // The author extra selects position 2, the author mode, and runs a search without any
        // click.
        assertEquals(2, activity.searchMode.getSelectedItemPosition());
        assertTrue(StandIn.waitFor(() -> activity.adapter.getItemCount() > 0));
        assertEquals(expected("/books?author=Ben+Carter"), gids(activity.adapter));
    }

    private static BooksSearchByTagsActivity open() {
        BooksSearchByTagsActivity activity = Robolectric.buildActivity(BooksSearchByTagsActivity.class).setup().get();
        // Waits both for the tag list and for the loading view to go, so any search at start has
        // finished.
        assertTrue(StandIn.waitFor(() -> activity.tagItems.size() > 0
                && activity.findViewById(R.id.loading).getVisibility() == View.GONE));
        return activity;
    }

    private static int row(BooksSearchByTagsActivity activity, String tag) {
        int i = 0;
        // Linear scan by tag name; a tag not in the list runs past the end and throws
        // IndexOutOfBoundsException.
        while (!activity.tagItems.get(i).tag.equals(tag)) {
            i++;
        }
        return i;
    }

    /** The tag list loads; searching with none is refused; picked tags list their books. */
    @Test
    public void tagsLoadArePickedAndSearched() {
        BooksSearchByTagsActivity activity = open();
        View root = activity.getWindow().getDecorView();
        View search = StandIn.find(root, "Search");
        // Searching before any tag is picked must show a notice and load no books.
        search.performClick();
        assertTrue(StandIn.waitFor(() -> StandIn.find(root, "Please, select one or more tags") != null));
        assertEquals(0, activity.adapter.getItemCount());

        Shadows.shadowOf(activity.tagList).performItemClick(row(activity, "drama"));
        Shadows.shadowOf(activity.tagList).performItemClick(row(activity, "fantasy"));
        search.performClick();
        assertTrue(StandIn.waitFor(() -> activity.adapter.getItemCount() > 0));
        // Tags join in the order they were picked.
        assertEquals(expected("/books?page=1&tags=drama,fantasy"), gids(activity.adapter));
    }

    /** Picked tags are kept: next start checks their rows and lists their books. */
    @Test
    public void tagSelectionKeptAcrossReload() {
        BooksSearchByTagsActivity first = open();
        Shadows.shadowOf(first.tagList).performItemClick(row(first, "comedy"));
        StandIn.find(first.getWindow().getDecorView(), "Search").performClick();
        // The search stores the picked tags as a JSON array under booksSelectedTags.
        assertEquals("[\"comedy\"]", Prefs.getString("booksSelectedTags"));

        // The second activity reads the same Prefs, so it starts with the tag already picked and
        // lists its books.
        BooksSearchByTagsActivity again = open();
        assertTrue(StandIn.waitFor(() -> again.adapter.getItemCount() > 0));
        assertEquals(expected("/books?tags=comedy"), gids(again.adapter));
        ListView tags = again.tagList;
        // The list is laid out at 600x2000 before its checked states are read.
        tags.measure(0, 0);
        tags.layout(0, 0, 600, 2000);
        assertTrue(tags.isItemChecked(row(again, "comedy")));
        assertFalse(tags.isItemChecked(row(again, "drama")));
    }
}
