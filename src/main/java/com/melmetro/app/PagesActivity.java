package com.melmetro.app;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.internal.measurement.k3_2;
import com.ninecols.tools.NineViewPager;

import callbacks.ValueCallback;

import java.util.ArrayList;

import support.SeekBarListener;

import app.listeners.PagesActivityCallback;
import app.listeners.PagesActivityClickListener;
import app.listeners.PagesActivityRef;
import app.listeners.PagesAdapter;

import app.ui.BaseActivity;

import font.Prefs;

import pager.PagerView;

import reader.ScrollDirection;

import model.BookDetail;

/**
 * Paged reader screen. The chosen scroll direction is applied to a NineViewPager.
 */
public class PagesActivity extends BaseActivity {
    public static final int DEFAULT_VALUE = 0;

    public BookDetail book;
    public k3_2 pageCache;

    public NineViewPager pagesPager;
    public PagesAdapter pagesAdapter;
    public int autoSlideIndex = DEFAULT_VALUE;
    public boolean autoSlideRunning = false;
    public FrameLayout menuLayout;
    public LinearLayout verticalToolbar;

    public final PagesActivityCallback autoSlideHandlerListener = new PagesActivityCallback(this, 1);
    public final ValueCallback valueCallback = new ValueCallback(7);
    public final PagesActivityRef pageChangeListener = new PagesActivityRef(this);

    public PagesActivity() {
        // the listener is created but not kept
        new SeekBarListener(1, this);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        book = (BookDetail) getIntent().getSerializableExtra("book_details");
        getIntent().getStringExtra("chapter_gid");
        pagesPager = findViewById(R.id.pages_pager);
        TextView pageIndicator = findViewById(R.id.pages_page_indicator);
        verticalToolbar = findViewById(R.id.pages_vertical_toolbar);
        menuLayout = findViewById(R.id.pages_menu);

        findViewById(R.id.pages_vertical_bt_menu).setOnClickListener(new PagesActivityClickListener(this, DEFAULT_VALUE));
        findViewById(R.id.pages_menu_bt_close).setOnClickListener(new PagesActivityClickListener(this, DEFAULT_VALUE + 1));
        findViewById(R.id.bt_back).setOnClickListener(new PagesActivityClickListener(this, DEFAULT_VALUE + 1 + 1));

        pageCache = new k3_2(28);
        pagesAdapter = new PagesAdapter(this, this);

        // Only the exact stored value "vertical" selects vertical paging. Empty or any other value
        // means horizontal.
        pagesPager.setDirection(Prefs.getString("scrollDirection").equals("vertical") ? ScrollDirection.VERTICAL : ScrollDirection.HORIZONTAL);
        PagerView pager = pagesPager;
        // The pager's listener list can still be null on a new pager, so it must be created before
        // adding to it.
        if (pager.pageChangeListeners == null) {
            pager.pageChangeListeners = new ArrayList<>();
        }
        pager.pageChangeListeners.add(pageChangeListener);
        // The page-change listener is registered before the adapter is attached.
        pagesPager.setAdapter(pagesAdapter);

        // ends with a NullPointerException
        throw null;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_pages;
    }

    public void toggleMenu(View view) {
        // After the toggle, the toolbar's visibility follows the menu's, so both are shown or both
        // are hidden.
        menuLayout.setVisibility(menuLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        verticalToolbar.setVisibility(menuLayout.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
    }

    public void dismissPicMenu(View view) {
        menuLayout.setVisibility(View.GONE);
    }

    /**
     * This only flips the flag and swaps the icon. The icon shows the next action: pause while
     * running, play while stopped.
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
        // ends with a NullPointerException
        throw null;
    }

    public void btSaveImageTapped(View view) {
        // Both storage permissions are checked together. Callback mode 2 (save) versus 4 (share)
        // selects what runs once they are granted.
        checkPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}, new PagesActivityCallback(this, 2));
    }

    public void btShareTapped(View view) {
        checkPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}, new PagesActivityCallback(this, 4));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onBackPressed() {
        // If the first back handling throws, it is logged and tried once more. An exception from
        // the second attempt is not caught.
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
