package app.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**Item decoration for a grid view: adds gaps between cells.
 * 
 */

public final class SpacingItemDecoration extends RecyclerView.ItemDecoration 
{
  /**
   * Gap in pixels placed between cells and around the grid edges.
   */
  public final int spacing;
  public final int spanCount;

    public SpacingItemDecoration(int spacing, int spanCount) 
    {
        this.spacing = spacing;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) 
    {
        int position;
        // -1 when the view has no holder; -1 is below spanCount, so such a view still gets a top
        // gap.
        position = parent.getChildAdapterPosition(view);
        // Top gap only on the first row so that gaps between rows come from bottom gaps alone.
        if (position < spanCount) {
        // Apply top margin for the first row only
          outRect.top = spacing;
        } else {
            outRect.top = 0;
        }
        // Apply left margin for the first column only
        position = parent.getChildAdapterPosition(view);
        // Left gap only on the first column; the right gap on every cell fills the space between
        // columns.
        if (position % spanCount == 0) {
            outRect.left = spacing;
        } else {
            outRect.left = 0;
        }
        // Apply right margin and bottom margin for all items
        outRect.right = spacing;
        outRect.bottom = spacing;
    }
  }
