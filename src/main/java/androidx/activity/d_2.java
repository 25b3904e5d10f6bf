package androidx.activity;

import android.view.Menu;

import app.delegate.ToolbarActionBar;

/**
 * Stand-in written from its caller (the recovered source lacks it). Kind 1 (ToolbarActionBar's
 * hideRunnable) rebuilds the bar's menu through its window callback; the menu stays empty when the
 * callback does not create or prepare it.
 */
public final class d_2 implements Runnable {
    public final int kind;
    public final Object target;

    public d_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        ToolbarActionBar bar = (ToolbarActionBar) target;
        Menu menu = bar.ensureMenu();
        menu.clear();
        if (!bar.windowCallback.onCreatePanelMenu(0, menu) || !bar.windowCallback.onPreparePanel(0, null, menu)) {
            menu.clear();
        }
    }
}
