/*
 * Receives the menu events that the toolbar raises for actionBar and declines each of them. The
 * boolean methods return false, which reports the event as not handled, and the close and
 * mode-change callbacks do nothing.
 */
package app.delegate;

import android.view.MenuItem;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPresenter;
import androidx.appcompat.widget.Toolbar;

/**
 * Stand-in written from ToolbarActionBar: the menu callbacks a ToolbarActionBar puts on its
 * toolbar. None of them handles anything.
 */
public final class ToolbarMenuCallback implements Toolbar.OnMenuItemClickListener, MenuBuilder.Callback, MenuPresenter.Callback {
    public final ToolbarActionBar actionBar;

    public ToolbarMenuCallback(ToolbarActionBar actionBar) {
        this.actionBar = actionBar;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // false lets the click go on to the next handler.
        return false;
    }

    @Override
    public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
        return false;
    }

    @Override
    public void onMenuModeChange(MenuBuilder menu) {
    }

    @Override
    public void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing) {
    }

    @Override
    public boolean onOpenSubMenu(MenuBuilder subMenu) {
        // false declines to handle opening the submenu here.
        return false;
    }
}
