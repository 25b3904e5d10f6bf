package pager;

import androidx.viewpager.widget.ViewPager;

/**
 * A listener of page changes of a PagerView. Only the
 * selected page matters to its users, so scrolling and state changes do nothing by default.
 */
public interface PageChangeListener extends ViewPager.OnPageChangeListener {

    /**
     * Empty defaults mean implementers need only onPageSelected.
     */
    @Override
    default void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    default void onPageScrollStateChanged(int state) {
    }
}
