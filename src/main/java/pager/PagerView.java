/*
 * Registers one internal listener in the constructor and relays each scroll, selection and
 * scroll-state event to the entries of pageChangeListeners, in list order. Callers own the list
 * and may assign or replace it at any time. While it is null, every event is dropped. The relay is
 * added during construction, so it is in place before any adapter is set or page change occurs.
 */
package pager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import java.util.List;

/**
 * A ViewPager whose page-change listeners are kept in the
 * public list pageChangeListeners (null until the first one is added); every page event is passed
 * on to each of them.
 */
public class PagerView extends ViewPager {
    public List<PageChangeListener> pageChangeListeners;

    public PagerView(Context context) {
        // Passing null attrs routes the code-built view through the two-argument constructor, so
        // the relay is added either way.
        this(context, null);
    }

    public PagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (pageChangeListeners == null) return;
                for (PageChangeListener listener : pageChangeListeners) {
                    listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (pageChangeListeners == null) return;
                for (PageChangeListener listener : pageChangeListeners) {
                    listener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (pageChangeListeners == null) return;
                for (PageChangeListener listener : pageChangeListeners) {
                    listener.onPageScrollStateChanged(state);
                }
            }
        });
    }
}
