/*
 * Robolectric tests of what the book screen displays. They cover details and tags, read chapters
 * taken from the local database or the server, the latest comments, chapter paging in blocks of
 * 75, reuse of cached API responses and the history table kept to 100 rows. The tests write to the
 * app's SQLite database and to ApiCache directly to set up state. open builds the screen and waits
 * for the book, comments and similar books. The helpers text, labels, read and nav then inspect it
 * or drive the chapter navigation.
 */
package com.melmetro.app;

import static org.junit.Assert.*;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import app.api.ApiCache;
import app.db.DatabaseHelper;
import storage.BookHistoryClient;

@RunWith(RobolectricTestRunner.class)
public class BookDetailTest {
    private BookActivity activity;

    @Before
    public void setUp() {
        StandIn.start();
    }

    /** Details, tags, locally read chapters, similar books, history. */
    @Test
    public void showsBookLoggedOut() throws Exception {
        // A local progress row marks chapters 1078 and 1002 of book 101 as read while signed out.
        db().execSQL("insert into books_progress values (?, ?)", new Object[]{"101", "[\"1078\",\"1002\"]"});
        JSONObject json = new JSONObject(StandIn.api("/books/101"));
        open("101");
        assertEquals(json.getString("title"), text(R.id.book_title));
        assertEquals(json.getString("author"), text(R.id.book_bt_author));
        assertEquals(json.getString("status"), text(R.id.book_status));
        assertEquals(json.getString("summary"), text(R.id.book_summary));
        assertEquals(String.valueOf(Float.parseFloat(json.getString("rates"))), text(R.id.book_rates));
        // The server's tags string turns "-" into spaces and "|" into commas. A value shaped like
        // a-b|c is therefore expected as the labels "a b,c".
        assertEquals(json.getString("tags").replace('-', ' ').replace('|', ','), labels(R.id.book_tags));
        // 1078 is on the page shown first. 1002 only appears after switching to the page that
        // starts at 0.
        assertTrue(read("1078") && !read("1079"));
        nav(0);
        assertTrue(read("1002") && !read("1001"));
        // The number of "gid" keys in the similar-books JSON, counted by splitting on them, must
        // equal the adapter's item count.
        assertEquals(StandIn.api("/books/101/similar").split("\"gid\"").length - 1, activity.similarBooksAdapter.getItemCount());
        Cursor c = db().rawQuery("select title from books_history where gid = '101'", null);
        assertTrue(c.moveToFirst() && c.getString(0).equals(json.getString("title")));
        c.close();
    }

    /** Logged in: the server's read chapters (1001-1003) are highlighted. */
    @Test
    public void highlightsServerReadChapters() {
        StandIn.signIn();
        open("101");
        nav(0);
        assertTrue(StandIn.waitFor(() -> read("1001") && read("1002") && read("1003")));
        assertFalse(read("1004"));
    }

    /** The five latest comments, or the empty notice. */
    @Test
    public void showsLatestCommentsOrEmptyNotice() {
        open("102");
        assertEquals(5, activity.messagesAdapter.getItemCount());
        assertEquals(View.GONE, activity.messageEmptyView.getVisibility());
        open("104");
        assertEquals(0, activity.messagesAdapter.getItemCount());
        assertEquals(View.VISIBLE, activity.messageEmptyView.getVisibility());
    }

    /** Pages of 75, last first (each with the chapter before it, as coded); up to 75: no pages. */
    @Test
    public void chapterPagesOf75() throws Exception {
        open("101");
        // Book 101's 80 chapters give two navigation buttons. The page shown first lists chapters
        // 80 down to 75.
        assertEquals("75,0", labels(R.id.book_chapters_nav));
        assertEquals("80,79,78,77,76,75", labels(R.id.book_chapters));
        nav(0);
        String[] first = labels(R.id.book_chapters).split(",");
        // The page that starts at 0 has 75 buttons, from 75 down to 1.
        assertTrue(first.length == 75 && first[0].equals("75") && first[74].equals("1"));
        nav(75);
        assertEquals("80,79,78,77,76,75", labels(R.id.book_chapters));

        open("102");
        // Book 102 has few enough chapters for a single page, so navigation is hidden and every
        // chapter is listed, highest first.
        int chapters = activity.book.chapters.size();
        assertEquals(View.GONE, activity.findViewById(R.id.book_chapters_nav).getVisibility());
        assertEquals(chapters, labels(R.id.book_chapters).split(",").length);
        assertEquals(String.valueOf(chapters), labels(R.id.book_chapters).split(",")[0]);

        // exactly 75 chapters, from the cache: one page with all of them
        JSONObject json = new JSONObject(StandIn.api("/books/101"));
        while (json.getJSONArray("chapters").length() > 75) json.getJSONArray("chapters").remove(75);
        // The cached copy is trimmed to 75 chapters. Since only create() runs on the new activity,
        // what it shows comes from this cache.
        ApiCache.putCache(ApiCache.buildUrl("/books/101"), json.toString());
        activity = Robolectric.buildActivity(BookActivity.class,
                BookActivity.createIntent(RuntimeEnvironment.getApplication(), "101")).create().get();
        assertEquals(View.GONE, activity.findViewById(R.id.book_chapters_nav).getVisibility());
        assertEquals(75, labels(R.id.book_chapters).split(",").length);
    }

    /** A corrupt cached book or similar list is passed over and loaded again. */
    @Test
    public void corruptCacheIsLoadedAgain() {
        // Truncated JSON is stored for both the book and its similar list. open still has to see
        // both loaded.
        ApiCache.putCache(ApiCache.buildUrl("/books/103"), "{\"gid\":");
        ApiCache.putCache(ApiCache.buildUrl("/books/103/similar"), "[{");
        open("103");
    }

    /** A cached book is shown at once, then the fresh one. */
    @Test
    public void cachedBookFirstThenNetwork() {
        open("105");
        // Each GET raises views by one. A second screen that has only been created shows the
        // cached count, and the fresh load adds 1.
        int views = activity.book.views; // counted up by each GET
        ActivityController<BookActivity> second = Robolectric.buildActivity(BookActivity.class,
                BookActivity.createIntent(RuntimeEnvironment.getApplication(), "105")).create();
        activity = second.get();
        assertEquals(views, activity.book.views);
        second.start().resume().visible();
        assertTrue(StandIn.waitFor(() -> activity.book.views == views + 1));
    }

    /** History stays at 100 rows, the oldest dropped. */
    @Test
    public void historyTrimmedTo100() {
        for (int i = 0; i < 100; i++) {
            // Rows get gids 1000 to 1099. Their times run from 00:00:00 up to 00:01:39, since i=99
            // gives minute 1 and second 39.
            db().execSQL("insert into books_history values (?, 't', '', ?)",
                    new Object[]{1000 + i, String.format("2020-01-01 00:%02d:%02d", i / 60, i % 60)});
        }
        // Opening 101 adds a row, so 1000 is dropped. 1001 becomes the oldest and 101 the newest.
        open("101");
        Cursor c = db().rawQuery("select gid from books_history order by dt", null);
        assertEquals(100, c.getCount());
        assertTrue(c.moveToFirst() && c.getString(0).equals("1001"));
        assertTrue(c.moveToLast() && c.getString(0).equals("101"));
        c.close();
    }

    private void open(String gid) {
        activity = Robolectric.buildActivity(BookActivity.class,
                BookActivity.createIntent(RuntimeEnvironment.getApplication(), gid)).setup().get();
        // Waits for the requested book, a first comment page and at least one similar book.
        assertTrue(StandIn.waitFor(() -> gid.equals(activity.book.gid)
                && activity.messagesAdapter.comments.pages > 0 && activity.similarBooksAdapter.getItemCount() > 0));
    }

    private static SQLiteDatabase db() {
        // The history client's target is cast to DatabaseHelper to reach the same database the
        // screen writes.
        return ((DatabaseHelper) BookHistoryClient.instance.target).getWritableDatabase();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Joins the texts of all child TextViews with commas, in child order.
     */
    private String labels(int id) {
        ViewGroup group = activity.findViewById(id);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < group.getChildCount(); i++) {
            out.append(i == 0 ? "" : ",").append(((TextView) group.getChildAt(i)).getText());
        }
        return out.toString();
    }

    /**
     * A chapter counts as read when its button background was made from bt_tag_selected.
     */
    private boolean read(String chapterGid) {
        View bt = ((ViewGroup) activity.findViewById(R.id.book_chapters)).findViewWithTag(chapterGid);
        return Shadows.shadowOf(bt.getBackground()).getCreatedFromResId() == R.drawable.bt_tag_selected;
    }

    /**
     * The start is boxed to an Integer. findViewWithTag compares with equals, so the navigation
     * buttons must be tagged with Integer starts.
     */
    private void nav(int start) {
        ((ViewGroup) activity.findViewById(R.id.book_chapters_nav)).findViewWithTag(start).performClick();
    }

}
