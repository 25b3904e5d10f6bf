package app.events;

import android.view.View;

import app.ui.PageAdapter;

/**
 * Kind 6 is a page button of a
 * PageAdapter (target); the button's tag holds its page number, which goes to the adapter's
 * listener. The listener sets the current page and reloads; the reply rebuilds the buttons.
 */
public final class ViewClickHandler implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ViewClickHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        // kind is not checked; target must be a PageAdapter and the tag an Integer page number, or
        // the click throws.
        PageAdapter adapter = (PageAdapter) target;
        adapter.listener.onPageSelected((Integer) v.getTag());
    }
}
