package app.listeners;

import android.graphics.Bitmap;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.g1;
import androidx.recyclerview.widget.h0_2;

import com.melmetro.app.PagesVerticalActivity;
import com.melmetro.app.R;

import app.image.ImageLoader;
import app.image.ImageRequest;

/**
 * Binds one row per page path of the activity's page data; each cell loads its image from the base
 * URL joined with that path.
 */
public final class PagesVerticalAdapter extends h0_2 {
  public final PagesVerticalActivity activity;

  public PagesVerticalAdapter(PagesVerticalActivity activity) {
    this.activity = activity;
  }

  @Override
  public g1 g(RecyclerView parent, int position) {
    return new PageViewHolder(
      LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_page_vertical, parent, false));
  }

  @Override
  public void f(g1 holder, int position) {
    PageViewHolder viewHolder = (PageViewHolder) holder;
    ImageRequest request = ImageLoader.getInstance().load(activity.pageData.baseUrl + activity.pageData.paths.get(position));
    // ARGB_4444 uses two bytes per pixel instead of four, halving memory for full page images at
    // lower colour depth.
    request.options.config = Bitmap.Config.ARGB_4444;
    request.reset();
    request.prepare();
    request.into(viewHolder.imageView);
  }

  @Override
  public int a() {
    // Row count follows the path list, so each bound position indexes a path.
    return activity.pageData.paths.size();
  }

}
