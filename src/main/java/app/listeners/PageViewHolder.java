/*
 * Holds one vertical reader cell and finds its page image view once, so binding need not look it
 * up again.
 */
package app.listeners;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.melmetro.app.R;

public final class PageViewHolder extends RecyclerView.ViewHolder {
    public final ImageView imageView;

    public PageViewHolder(View view) {
        super(view);
        this.imageView = view.findViewById(R.id.cell_page_vertical_imageview);
    }
}
