/*
 * Shows one chapter's pages in a NineViewPager, one page at a time, scrolling in the direction
 * stored in Prefs. onCreate reads the book and chapter gid from the intent, wires the pager to
 * PagesAdapter and the page-change listener, feeds any cached page list and then a fresh request
 * to PagesActivityCallback, and starts the auto-slide timer. currentPage, the page indicator and
 * the menu's seek bar share one 0-based page index, and the size of the list in pageCache.p_3
 * gives the total. The timer ticks on the main looper from onCreate to onDestroy, and a tick turns
 * the page only while autoSlideRunning is set.
 */
package com.melmetro.app;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.internal.measurement.k3_2;
import com.ninecols.tools.NineViewPager;

import callbacks.ValueCallback;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import support.SeekBarListener;

import app.api.ApiCache;
import app.api.BookApi;
import app.api.HttpClient;
import app.listeners.PagesActivityCallback;
import app.listeners.PagesActivityClickListener;
import app.listeners.PagesActivityRef;
import app.listeners.PagesAdapter;

import app.ui.BaseActivity;

import font.Prefs;

import pager.PagerView;

import reader.ScrollDirection;

import model.BookDetail;

public class PagesActivity extends BaseActivity {
    public static final int DEFAULT_VALUE = 0;

    public BookDetail book;
    /**
     * Created in onCreate; the size of its p_3 list is the page total shown by
     * updatePageIndicator.
     */
    public k3_2 pageCache;

    public NineViewPager pagesPager;
    public PagesAdapter pagesAdapter;
    public int autoSlideIndex = DEFAULT_VALUE;
    public boolean autoSlideRunning = false;
    public FrameLayout menuLayout;
    public LinearLayout verticalToolbar;
    public TextView pageIndicator;
    public SeekBar progressSeekBar;
    public TextView progressText;
    /**
     * The save or share callback of the last tapped button: Picasso keeps its Target only weakly,
     * so the screen holds it until the page image arrives.
     */
    public Object imageTarget;
    /**
     * Index (0-based) of the page shown, into the file names of pageCache.
     */
    public int currentPage = DEFAULT_VALUE;
    /**
     * While autoSlideRunning is set, autoSlideTask turns to the next page every AUTO_SLIDE_DELAY
     * ms; at the last page the auto slide stops.
     */
    public static final long AUTO_SLIDE_DELAY = 5000L;
    /**
     * Bound to the main looper, so autoSlide runs on the UI thread and may touch the views.
     */
    public final Handler autoSlideHandler = new Handler(Looper.getMainLooper());
    /**
     * Created once, so the Runnable that onDestroy removes is the same one that was posted.
     */
    public final Runnable autoSlideTask = this::autoSlide;

    public final PagesActivityCallback autoSlideHandlerListener = new PagesActivityCallback(this, 1);
    public final ValueCallback valueCallback = new ValueCallback(7);
    /**
     * Added to the pager's page-change listeners in onCreate.
     */
    public final PagesActivityRef pageChangeListener = new PagesActivityRef(this);

    public PagesActivity() {
        // the listener is created but not kept
        new SeekBarListener(1, this);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Precondition: the intent carries a BookDetail under "book_details" and a "chapter_gid";
        // book.gid is read below to build the pages URL.
        book = (BookDetail) getIntent().getSerializableExtra("book_details");
        getIntent().getStringExtra("chapter_gid");
        pagesPager = findViewById(R.id.pages_pager);
        TextView pageIndicator = findViewById(R.id.pages_page_indicator);
        verticalToolbar = findViewById(R.id.pages_vertical_toolbar);
        menuLayout = findViewById(R.id.pages_menu);

        // Indices 0, 1 and 2 select the menu, close and back actions in
        // PagesActivityClickListener.
        findViewById(R.id.pages_vertical_bt_menu).setOnClickListener(new PagesActivityClickListener(this, DEFAULT_VALUE));
        findViewById(R.id.pages_menu_bt_close).setOnClickListener(new PagesActivityClickListener(this, DEFAULT_VALUE + 1));
        findViewById(R.id.bt_back).setOnClickListener(new PagesActivityClickListener(this, DEFAULT_VALUE + 1 + 1));

        pageCache = new k3_2(28);
        pagesAdapter = new PagesAdapter(this, this);

        // Only the stored value "vertical" gives vertical scrolling; any other value gives
        // horizontal.
        pagesPager.setDirection(Prefs.getString("scrollDirection").equals("vertical") ? ScrollDirection.VERTICAL : ScrollDirection.HORIZONTAL);
        PagerView pager = pagesPager;
        // The pager's listener list is created here when absent, so the add below cannot hit a
        // null list.
        if (pager.pageChangeListeners == null) {
            pager.pageChangeListeners = new ArrayList<>();
        }
        pager.pageChangeListeners.add(pageChangeListener);
        pagesPager.setAdapter(pagesAdapter);

        // The indicator found into a local above is stored in the field here, before the page list
        // is parsed and the pager filled.
        this.pageIndicator = pageIndicator;
        progressSeekBar = findViewById(R.id.pages_menu_sk_progress);
        progressText = findViewById(R.id.pages_menu_tv_progress);
        // A new SeekBarListener of kind 1 is attached; it is not the one made in the constructor.
        progressSeekBar.setOnSeekBarChangeListener(new SeekBarListener(1, this));

        // Like the vertical reader: a cached copy of the chapter's pages is shown first, and the
        // pages are still requested afterwards; PagesActivityCallback fills the pager.
        showLoading();
        PagesActivityCallback pagesCallback = new PagesActivityCallback(this, DEFAULT_VALUE);
        String url = ApiCache.buildUrl("/books/" + book.gid + "/chapters/" + getIntent().getStringExtra("chapter_gid") + "/pages");
        if (ApiCache.isCacheValid(url)) {
            try {
                BookApi.parsePageList(new JSONObject(ApiCache.getCachedBody(url)), pagesCallback);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The request is sent whether or not the cache hit, with the same callback, so both paths
        // fill the pager the same way.
        HttpClient.get(url, new k3_2(pagesCallback, 27, url));

        // First tick of the auto slide; autoSlide posts the next one each time.
        autoSlideHandler.postDelayed(autoSlideTask, AUTO_SLIDE_DELAY);
    }

    /**
     * Shows the current page as "page/total" and puts the menu's seek bar on it.
     */
    public final void updatePageIndicator() {
        // Example: 12 pages with currentPage 0 show "1/12" and set the seek bar to max 11 at 0.
        // With an empty list the text is "1/0", and Math.max keeps the max at 0 instead of -1.
        int total = ((ArrayList) pageCache.p_3).size();
        pageIndicator.setText(String.format("%s/%s", currentPage + 1, total));
        progressSeekBar.setMax(Math.max(total - 1, DEFAULT_VALUE));
        progressSeekBar.setProgress(currentPage);
    }

    /**
     * One step of the auto slide: while it runs, the next page is shown; the last page stops it.
     */
    public final void autoSlide() {
        if (autoSlideRunning) {
            // Example: with 12 pages, pages 0 to 10 move on by one, and at page 11
            // startStopAutoSlide turns the slide off.
            if (currentPage + 1 < pagesAdapter.getCount()) {
                pagesPager.setCurrentItem(currentPage + 1);
            } else {
                startStopAutoSlide(null);
            }
        }
        // Posted on every tick, running or not, so setting autoSlideRunning again is enough to
        // resume the slide.
        autoSlideHandler.postDelayed(autoSlideTask, AUTO_SLIDE_DELAY);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_pages;
    }

    public void toggleMenu(View view) {
        // The vertical toolbar follows the menu: shown when the menu is shown, hidden when it is
        // hidden.
        menuLayout.setVisibility(menuLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        verticalToolbar.setVisibility(menuLayout.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
    }

    public void dismissPicMenu(View view) {
        menuLayout.setVisibility(View.GONE);
    }

    /**
     * Flips autoSlideRunning and swaps the play and pause icons; the view argument is not used,
     * which lets autoSlide call it with null.
     */
    public void startStopAutoSlide(View view) {
        if (autoSlideRunning) {
            autoSlideRunning = false;
            ((ImageButton) findViewById(R.id.bt_autoslide)).setImageResource(R.drawable.ic_play_24);
        } else {
            autoSlideRunning = true;
            ((ImageButton) findViewById(R.id.bt_autoslide)).setImageResource(R.drawable.ic_pause_24);
        }
    }

    public void jump(View view) {
        // The page chosen on the menu's seek bar (0-based, like currentPage) is shown.
        currentPage = progressSeekBar.getProgress();
        // updatePageIndicator afterwards sets the seek bar back to this same value and refreshes
        // the "page/total" text.
        pagesPager.setCurrentItem(currentPage);
        updatePageIndicator();
    }

    public void btSaveImageTapped(View view) {
        // Save and share ask for the same storage permissions; they differ only in the
        // PagesActivityCallback kind, 2 here and 4 for share.
        checkPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}, new PagesActivityCallback(this, 2));
    }

    public void btShareTapped(View view) {
        checkPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}, new PagesActivityCallback(this, 4));
    }

    @Override
    public final void onDestroy() {
        // Removes the pending tick so the handler does not run autoSlide on a destroyed activity.
        autoSlideHandler.removeCallbacks(autoSlideTask);
        super.onDestroy();
    }

    @Override
    public final void onBackPressed() {
        try {
            super.onBackPressed();
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            super.onBackPressed();
            finish();
        }
    }
}
