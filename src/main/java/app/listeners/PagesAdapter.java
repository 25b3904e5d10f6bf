/*
 * Supplies the paged reader with one image view per page from the activity's pageCache, which must
 * be loaded before the pager asks for a count.
 */
package app.listeners;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.melmetro.app.R;
import com.squareup.picasso.Picasso;

import com.melmetro.app.PagesActivity;

import pager.PageAdapter;

import java.util.ArrayList;

public final class PagesAdapter extends PageAdapter {
    public final LayoutInflater inflater;
    public final PagesActivity activity;

    public PagesAdapter(PagesActivity activity, Context context) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public final int getPageCount() {
        // The count is the size of the page list, so it changes only when pageCache is replaced
        // and the adapter is notified.
        return ((ArrayList<String>) activity.pageCache.p_3).size();
    }

    /**
     * Each page is an image cell loading the host in pageCache.o joined with the page's file name.
     */
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // attachToRoot is false because the view is added to the container explicitly below;
        // inflating it attached would return the container instead of the page.
        View view = inflater.inflate(R.layout.cell_page_vertical, container, false);
        ImageView imageView = view.findViewById(R.id.cell_page_vertical_imageview);
        Picasso.get().load((String) activity.pageCache.o + ((ArrayList<String>) activity.pageCache.p_3).get(position)).into(imageView);
        // Tapping a page toggles the reader menu through kind 0.
        view.setOnClickListener(new PagesActivityClickListener(activity, 0));
        container.addView(view);
        // The view itself serves as the key for this position.
        return view;
    }
}
