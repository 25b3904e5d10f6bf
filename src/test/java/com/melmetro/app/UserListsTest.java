/*
 * Robolectric tests of the signed-in user's favourites, likes and reading history screens. For
 * favourites and likes the gids shown in the adapter are compared with SearchTest.expected for the
 * matching /users/1/books/... path, so the order and page the screen asks for must match the query
 * named in each test. Menu items change the sort field and order, and the choice is stored in
 * Prefs. History comes from the local books_history table and is reloaded when the screen
 * restarts.
 */
package com.melmetro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import android.view.Menu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import app.db.DatabaseHelper;
import app.ui.BookAdapter;
import font.Prefs;

import java.net.HttpURLConnection;
import java.net.URL;
import model.BookDetail;
import storage.BookHistoryClient;

@RunWith(RobolectricTestRunner.class)
public class UserListsTest {
    @Before
    public void setUp() {
        StandIn.start();
        // The list paths below are those of user 1, so every test here runs signed in.
        StandIn.signIn();
    }

    /** The grid shows the stand-in's list of user 1 for the query. */
    private static boolean shows(BookAdapter adapter, String query) {
        // The item count check keeps the match from passing on an empty grid whose expected list
        // is also empty; the query string must also name the same field, order and page.
        return StandIn.waitFor(() -> adapter.getItemCount() > 0
                && SearchTest.expected("/users/1/books/" + query).equals(SearchTest.gids(adapter)));
    }

    /** Favourites: newest first, sort from the menu (kept in prefs), pages, a tap opens the book. */
    @Test
    public void favouritesSortPageAndOpen() throws Exception {
        for (int gid = 110; gid < 122; gid++) { // 12 more favourites: two pages
            // These requests go straight to the server, not through the app, so the activity sees
            // the new favourites only when it loads the list.
            HttpURLConnection post = (HttpURLConnection) new URL(StandIn.server.baseUrl() + "/users/1/books/" + gid + "/favorite").openConnection();
            post.setRequestMethod("POST");
            assertEquals(200, post.getResponseCode());
        }
        BooksFavoritesActivity activity = Robolectric.buildActivity(BooksFavoritesActivity.class).setup().get();
        // With no sort chosen, favourites load sorted by dt in descending order, page 1.
        assertTrue(shows(activity.adapter, "favorites?field=dt&order=desc&page=1"));

        Shadows.shadowOf(activity).clickMenuItem(R.id.menu_favs_title_az);
        assertTrue(shows(activity.adapter, "favorites?field=title&order=asc&page=1"));
        // The chosen field is stored under booksFavsField, which is what makes the sort persist.
        assertEquals("title", Prefs.getString("booksFavsField"));

        SearchTest.clickPage(activity, 2);
        // Page 2 keeps the title/asc sort chosen from the menu.
        assertTrue(shows(activity.adapter, "favorites?field=title&order=asc&page=2"));
        SearchTest.tapFirst(activity, activity.findViewById(R.id.recycler), activity.adapter);
    }

    /** Likes: liked books, sorted from the menu (shared keys); a tap opens. */
    @Test
    public void likesSortAndOpen() {
        BooksLikesActivity activity = Robolectric.buildActivity(BooksLikesActivity.class).setup().get();
        assertTrue(shows(activity.adapter, "likes?field=dt&order=desc&page=1"));

        // The likes screen uses the same menu item ids as favourites.
        Shadows.shadowOf(activity).clickMenuItem(R.id.menu_favs_dt_asc);
        assertTrue(shows(activity.adapter, "likes?field=dt&order=asc&page=1"));
        // The order is written to booksFavsOrder, the same key favourites use.
        assertEquals("asc", Prefs.getString("booksFavsOrder"));
        SearchTest.tapFirst(activity, activity.findViewById(R.id.recycler), activity.adapter);
    }

    /** History newest first; a book read meanwhile shows on return; the menu clears it. */
    @Test
    public void historyNewestFirstReloadedAndCleared() {
        // Rows are written with SQL straight into the helper's database, bypassing
        // saveBookHistory, so their dt values are exactly the ones given here.
        SQLiteDatabase db = ((DatabaseHelper) BookHistoryClient.instance.target).getWritableDatabase();
        // The rows are inserted out of date order (Jan, Mar, Feb), so "101 102 103" can only come
        // from sorting by dt, newest first, not from insertion order.
        String[][] rows = {{"103", "2024-01-02 10:00:00"}, {"101", "2024-03-01 09:00:00"}, {"102", "2024-02-11 08:30:00"}};
        for (String[] row : rows) {
            db.execSQL("insert into books_history (gid, title, cover, dt) values (?, ?, ?, ?)",
                    new Object[]{row[0], "Title " + row[0], "http://covers/" + row[0] + ".png", row[1]});
        }
        ActivityController<RecentsActivity> controller = Robolectric.buildActivity(RecentsActivity.class).setup();
        RecentsActivity activity = controller.get();
        assertEquals("101 102 103", SearchTest.gids(activity.bookAdapter));
        // The title and cover columns reach the adapter as title and coverUrl.
        assertEquals("Title 101", activity.bookAdapter.books.get(0).title);
        assertEquals("http://covers/101.png", activity.bookAdapter.books.get(0).coverUrl);

        SearchTest.tapFirst(activity, activity.findViewById(R.id.rv_books), activity.bookAdapter);

        // Pausing and stopping first means the restart/resume below is what has to reload the
        // list.
        controller.pause().stop();
        BookDetail read = new BookDetail();
        read.gid = "107";
        read.title = "Title 107";
        // Only gid and title are set; because 107 is expected first, the stored entry must sort
        // newer than every inserted dt.
        BookHistoryClient.instance.saveBookHistory(read);
        controller.restart().start().resume();
        assertEquals("107 101 102 103", SearchTest.gids(activity.bookAdapter));

        // Menu.NONE is item id 0, so the clear-history item is expected to have that id.
        Shadows.shadowOf(activity).clickMenuItem(Menu.NONE);
        assertEquals(0, activity.bookAdapter.getItemCount());
        // Clearing empties both the adapter and the books_history table, not just the view.
        assertEquals(0, android.database.DatabaseUtils.queryNumEntries(db, "books_history"));
    }
}
