package app.listeners;

import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.recyclerview.widget.o1_2;
import androidx.recyclerview.widget.u0_2;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Reports a span position to the load-more callback on every vertical scroll; horizontal-only
 * scrolls (dy of 0) report nothing.
 */
public final class StaggeredScrollListener extends u0_2 {
  public final StaggeredGridLayoutManager layoutManager;
  public int spanCount = 0;
  public PagesVerticalCallback loadMoreListener;

  public StaggeredScrollListener(StaggeredGridLayoutManager layoutManager) {
    this.layoutManager = layoutManager;
    // Span count is read once here; the checks below throw if the manager later has more spans
    // than this.
    this.spanCount = layoutManager.C;
  }

  @Override
  public void b(RecyclerView recyclerView, int dx, int dy) {
    int firstVisibleItemPosition;
    if (dy > 0) { // Down scrolling
      int[] out = new int[spanCount];
      if (spanCount < layoutManager.C) {
        throw new IllegalArgumentException("Provided int[]'s size must be more than or equal to span count. Expected:"
          + layoutManager.C + ", array size:" + spanCount);
      }
      // last visible position of each span
      for (int i = 0; i < layoutManager.C; i++) {
        o1_2 span = layoutManager.D[i];
        ArrayList views = span.a;
        // Reverse layout flips which end of the span's view list holds the last visible item, so
        // the search direction swaps.
        out[i] = span.f.J ? span.e(0, views.size(), true, false) : span.e(views.size() - 1, -1, true, false);
      }
      Log.d("addOnScroll--Down", Arrays.toString(out));
      // Scrolling down reports the last span's value; scrolling up reports the first span's value.
      firstVisibleItemPosition = out[spanCount - 1];
    } else if (dy < 0) { // Up scrolling
      int[] out = new int[spanCount];
      if (spanCount < layoutManager.C) {
        throw new IllegalArgumentException("Provided int[]'s size must be more than or equal to span count. Expected:"
          + layoutManager.C + ", array size:" + spanCount);
      }
      // first visible position of each span
      for (int i = 0; i < layoutManager.C; i++) {
        o1_2 span = layoutManager.D[i];
        ArrayList views = span.a;
        out[i] = span.f.J ? span.e(views.size() - 1, -1, true, false) : span.e(0, views.size(), true, false);
      }
      Log.d("addOnScroll--Up", Arrays.toString(out));
      firstVisibleItemPosition = out[0];
    } else {
      return;
    }
    // The callback must be set before any vertical scroll, or this call throws.
    loadMoreListener.goToPage(firstVisibleItemPosition);
  }
}
