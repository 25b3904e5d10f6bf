package app.delegate;

import android.view.Menu;

/**
 * Stand-in for the menu invalidator of AppCompat's ToolbarActionBar, which is not public. Kind 1
 * (ToolbarActionBar's hideRunnable) rebuilds the bar's menu through its window callback; the menu
 * stays empty when the callback does not create or prepare it.
 */
public final class MenuInvalidator implements Runnable {
    public final int kind;
    public final Object target;

    public MenuInvalidator(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        // kind is never checked; target is always cast to ToolbarActionBar.
        ToolbarActionBar bar = (ToolbarActionBar) target;
        Menu menu = bar.ensureMenu();
        menu.clear();
        // Prepare runs only if create returned true, and a false from either leaves the menu
        // empty.
        if (!bar.windowCallback.onCreatePanelMenu(0, menu) || !bar.windowCallback.onPreparePanel(0, null, menu)) {
            menu.clear();
        }
    }
}
