/*
 * Shows one chapter's pages as a single-column vertical RecyclerView, with a header holding the
 * chapter name and page number, and a menu with a seek bar. onCreate finds the chapter's index in
 * book.chapters by its gid, wires the buttons, seek bar and load-more scroll listener, fills the
 * list through PagesVerticalCallback from a cached page list and then a fresh request, and applies
 * the stored full-screen flag. currentPage is 1-based here, while the seek bar is 0-based.
 * markChapterRead records the chapter as read: on the server for a signed-in user, otherwise in
 * the local books_progress table.
 */
package com.melmetro.app;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.gms.internal.measurement.k3_2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import support.SeekBarListener;

import app.api.ApiCache;
import app.api.BookApi;
import app.api.HttpClient;
import app.api.StringResponseHandler;
import app.async.ResponseHandler;
import app.listeners.PagesVerticalAdapter;
import app.listeners.PagesVerticalCallback;
import app.listeners.PagesVerticalClickListener;
import app.listeners.StaggeredScrollListener;
import app.ui.BaseActivity;

import font.Prefs;

import storage.BookHistoryClient;
import app.db.DatabaseHelper;

import model.BookDetail;
import model.Chapter;

public class PagesVerticalActivity extends BaseActivity {
    public static final int DEFAULT_VALUE = 0;

    public TextView pageIndicator;
    public FrameLayout menuLayout;
    public LinearLayout toolbarLayout;
    public PagesVerticalAdapter pagesAdapter;
    public SeekBar progressSeekBar;
    public TextView progressText;

    public RecyclerView recyclerView;

    /**
     * Passed to the scroll listener in onCreate as its load-more listener (kind 2).
     */
    public final PagesVerticalCallback pageScrollListener = new PagesVerticalCallback(this, 2);
    public final SeekBarListener seekBarListener = new SeekBarListener(2, this);
    /**
     * Stays 0 when no chapter's id matches chapterGid.
     */
    public int chapterIndex = DEFAULT_VALUE;
    /**
     * 1-based, unlike PagesActivity; updatePageIndicator subtracts one for the seek bar.
     */
    public int currentPage = 1;
    public BookDetail book;
    public k3_2 pageCache;
    public String chapterGid = "";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        pageCache = new k3_2(28);
        book = (BookDetail) getIntent().getSerializableExtra("book_details");

        chapterGid = getIntent().getStringExtra("chapter_gid");
        // Linear search that stops at the first chapter whose id equals the gid, so with duplicate
        // ids the earliest one wins.
        for (int i = DEFAULT_VALUE; i < book.chapters.size(); i++) {
            if (((Chapter) book.chapters.get(i)).id.equals(chapterGid)) {
                chapterIndex = i;
                break;
            }
        }

        pageIndicator = findViewById(R.id.pages_vertical_index);
        toolbarLayout = findViewById(R.id.pages_vertical_toolbar);
        menuLayout = findViewById(R.id.pages_menu);
        progressSeekBar = findViewById(R.id.pages_menu_sk_progress);
        progressText = findViewById(R.id.pages_menu_tv_progress);

        // Indices 0 to 5 select the back, next, menu, close, full-screen and progress actions in
        // PagesVerticalClickListener.
        findViewById(R.id.pages_vertical_bt_back).setOnClickListener(new PagesVerticalClickListener(this, DEFAULT_VALUE));
        findViewById(R.id.pages_vertical_bt_next).setOnClickListener(new PagesVerticalClickListener(this, DEFAULT_VALUE + 1));
        findViewById(R.id.pages_vertical_bt_menu).setOnClickListener(new PagesVerticalClickListener(this, DEFAULT_VALUE + 1 + 1));
        findViewById(R.id.pages_menu_bt_close).setOnClickListener(new PagesVerticalClickListener(this, DEFAULT_VALUE + 1 + 1 + 1));
        findViewById(R.id.pages_menu_bt_toggle_fullscreen).setOnClickListener(new PagesVerticalClickListener(this, 4));
        findViewById(R.id.pages_menu_bt_progress).setOnClickListener(new PagesVerticalClickListener(this, 5));

        progressSeekBar.setOnSeekBarChangeListener(seekBarListener);

        // One span in vertical orientation gives a single vertical column; the same manager goes
        // to StaggeredScrollListener below.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView = findViewById(R.id.pages_vertical_recycler);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        recyclerView.setHasFixedSize(true);

        pagesAdapter = new PagesVerticalAdapter(this);
        recyclerView.setAdapter(pagesAdapter);

        StaggeredScrollListener newInstance = new StaggeredScrollListener(staggeredGridLayoutManager);
        newInstance.loadMoreListener = pageScrollListener;
        // Scrolling near the end is reported to pageScrollListener through the loadMoreListener
        // field set just above.
        recyclerView.addOnScrollListener(newInstance);
        showLoading();

        String bookGid = book.gid;
        PagesVerticalCallback pagesCallback = new PagesVerticalCallback(this, 0);
        String url = ApiCache.buildUrl("/books/" + bookGid + "/chapters/" + chapterGid + "/pages");
        // a cached copy is shown first, the pages are still requested afterwards
        if (ApiCache.isCacheValid(url)) {
            // Cached JSON that fails to parse is skipped; the request below replaces it.
            try {
                BookApi.parsePageList(new JSONObject(ApiCache.getCachedBody(url)), pagesCallback);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Always sent, even after a cache hit, with the same callback, so the fresh list reaches
        // the adapter the same way.
        HttpClient.get(url, new k3_2(pagesCallback, 27, url));
        // Called as soon as the request is sent, not when its response arrives.
        hideLoading();

        // Reads the stored flag, false when unset, and writes it back, so the key exists after the
        // first run; when the flag is false, 0 clears the decor view's system UI flags.
        boolean fullscreen = Prefs.preferences.getBoolean("fullScreen", false);
        getWindow().getDecorView().setSystemUiVisibility(fullscreen ? 4102 : DEFAULT_VALUE);
        Prefs.putBoolean("fullScreen", fullscreen);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_pages_vertical;
    }

    public void toggleMenu(View view) {
        menuLayout.setVisibility(menuLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        // Opposite of PagesActivity: the toolbar hides while the menu is visible and shows when it
        // is closed.
        toolbarLayout.setVisibility(menuLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    public final void updatePageIndicator() {
        // Example: chapter "5", currentPage 3 and 20 pages show "[Ch.5] 3/20" and put the seek bar
        // at 2.
        pageIndicator.setText(String.format("[Ch.%s] %s/%s", ((Chapter) book.chapters.get(chapterIndex)).name, currentPage, ((ArrayList) pageCache.p_3).size()));
        progressSeekBar.setProgress(currentPage - 1);
    }

    public static void markChapterRead(PagesVerticalActivity activity) {
        if (!App.session.gid.equals("")) {
            // Signed in: a PUT with no body marks the chapter on the server, and the reply goes to
            // PagesVerticalCallback kind 1.
            HttpClient.put(ApiCache.buildUrl(String.format("/users/%s/books/%s/chapters/%s/readed", App.session.gid, activity.book.gid, activity.chapterGid)), null, new StringResponseHandler(new PagesVerticalCallback(activity, 1), 5));
        } else {
            boolean found = false;
            ResponseHandler history = BookHistoryClient.instance;
            // Guest: the book's read chapters are kept locally as a JSON array of chapter gids.
            JSONArray chapters = history.getChaptersProgress(activity.book.gid);
            try {
                for (int i = DEFAULT_VALUE; i < chapters.length(); i++) {
                    if (chapters.getString(i).equals(activity.chapterGid)) {
                        found = true;
                        break;
                    }
                }
                // A chapter already listed is not written again, so each gid appears at most once.
                if (found) return;
                chapters.put(activity.chapterGid);
                DatabaseHelper db = (DatabaseHelper) history.target;
                final String bookGid = activity.book.gid;
                final SQLiteDatabase database = db.getWritableDatabase();
                // The book's row is replaced rather than updated: delete by book gid, then insert
                // the whole list. Example: ["a"] plus chapter "b" is stored as ["a","b"] in one
                // fresh row.
                database.execSQL("delete from books_progress where book_gid = ?", new Object[]{bookGid});
                final ContentValues values = new ContentValues();
                values.put("book_gid", bookGid);
                values.put("chapters", chapters.toString());
                database.insert("books_progress", null, values);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
