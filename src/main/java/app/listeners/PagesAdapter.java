package app.listeners;

import android.content.Context;
import android.view.LayoutInflater;

import com.melmetro.app.PagesActivity;

import pager.PageAdapter;

import java.util.ArrayList;

/**
 * Page count follows the activity's current pages list, so pages must be set before the pager asks
 * for it.
 */
public final class PagesAdapter extends PageAdapter {
    public final LayoutInflater inflater;
    public final PagesActivity activity;

    public PagesAdapter(PagesActivity activity, Context context) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public final int getPageCount() {
        return ((ArrayList<String>) activity.pages.p_3).size();
    }
}
