/*
 * Shows one page image per row on the vertical reading screen. The row count and each image URL
 * come from activity.pageCache: its p_3 field is read as a list of strings, and each entry is
 * appended to the string in field o. Each row loads that URL with Picasso straight into the
 * holder's image view.
 */
package app.listeners;

import android.graphics.Bitmap;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;
import android.view.ViewGroup;

import com.melmetro.app.PagesVerticalActivity;
import com.melmetro.app.R;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

public final class PagesVerticalAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  public final PagesVerticalActivity activity;

  public PagesVerticalAdapter(PagesVerticalActivity activity) {
    this.activity = activity;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new PageViewHolder(
      LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_page_vertical, parent, false));
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    PageViewHolder viewHolder = (PageViewHolder) holder;
    RequestCreator request = Picasso.get().load((String) activity.pageCache.o + ((ArrayList<String>) activity.pageCache.p_3).get(position));
    // ARGB_4444 stores 2 bytes per pixel against 4 for ARGB_8888, halving each page bitmap's
    // memory.
    request.config(Bitmap.Config.ARGB_4444);
    request.noFade();
    request.noPlaceholder();
    request.into(viewHolder.imageView);
  }

  @Override
  public int getItemCount() {
    return ((ArrayList<String>) activity.pageCache.p_3).size();
  }

}
