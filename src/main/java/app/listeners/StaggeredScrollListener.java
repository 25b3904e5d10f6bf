/*
 * Watches vertical scrolling in a staggered grid and passes a visible item position to
 * loadMoreListener.goToPage on each scroll step. Scrolling down reports the last visible position
 * in the final span. Scrolling up reports the first visible position in the first span.
 * loadMoreListener must be set before scrolling starts, because onScrolled calls it without a
 * check.
 */
package app.listeners;

import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.Arrays;

public final class StaggeredScrollListener extends RecyclerView.OnScrollListener {
  public final StaggeredGridLayoutManager layoutManager;
  /**
   * Captured once in the constructor; if the manager's span count later grows past it, onScrolled
   * throws instead of querying with a short array.
   */
  public int spanCount = 0;
  public PagesVerticalCallback loadMoreListener;

  public StaggeredScrollListener(StaggeredGridLayoutManager layoutManager) {
    this.layoutManager = layoutManager;
    this.spanCount = layoutManager.getSpanCount();
  }

  @Override
  public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
    int firstVisibleItemPosition;
    if (dy > 0) { // Down scrolling
      int[] out = new int[spanCount];
      if (spanCount < layoutManager.getSpanCount()) {
        throw new IllegalArgumentException("Provided int[]'s size must be more than or equal to span count. Expected:"
          + layoutManager.getSpanCount() + ", array size:" + spanCount);
      }
      // last visible position of each span
      out = layoutManager.findLastVisibleItemPositions(out);
      Log.d("addOnScroll--Down", Arrays.toString(out));
      // With 2 spans whose last visible positions are [7, 8], the value reported is 8, the last
      // span's entry.
      firstVisibleItemPosition = out[spanCount - 1];
    } else if (dy < 0) { // Up scrolling
      int[] out = new int[spanCount];
      if (spanCount < layoutManager.getSpanCount()) {
        throw new IllegalArgumentException("Provided int[]'s size must be more than or equal to span count. Expected:"
          + layoutManager.getSpanCount() + ", array size:" + spanCount);
      }
      // first visible position of each span
      out = layoutManager.findFirstVisibleItemPositions(out);
      Log.d("addOnScroll--Up", Arrays.toString(out));
      // With first visible positions [3, 4], the value reported is 3, the first span's entry.
      firstVisibleItemPosition = out[0];
    } else {
      // A dy of 0, as in a purely sideways scroll or a layout pass, returns without calling the
      // listener.
      return;
    }
    loadMoreListener.goToPage(firstVisibleItemPosition);
  }
}
