package com.ninecols.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import pager.PagerView;
import reader.ScrollDirection;

/**
 * The maker's widget, written from its callers: a pager that turns its pages
 * horizontally or, after setDirection(VERTICAL), vertically (pages are drawn one under the other and
 * vertical swipes page).
 */
public class NineViewPager extends PagerView {
    public ScrollDirection direction = ScrollDirection.HORIZONTAL;

    public NineViewPager(Context context) {
        this(context, null);
    }

    public NineViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDirection(ScrollDirection direction) {
        this.direction = direction;
        if (direction == ScrollDirection.VERTICAL) {
            // true makes the pager draw its pages in reverse order.
            setPageTransformer(true, new VerticalPageTransformer());
            // The over-scroll mode is not reset when switching back to horizontal.
            setOverScrollMode(OVER_SCROLL_NEVER);
        } else {
            setPageTransformer(false, null);
        }
    }

    /**
     * Swaps the x and y of a touch (scaled to the view's size), so a vertical swipe pages like a
     * horizontal one.
     */
    private MotionEvent swapXY(MotionEvent event) {
        float width = getWidth();
        float height = getHeight();
        // Moves y into the x range and x into the y range; e.g. in a 1000×2000 view, (250, 1000)
        // becomes (500, 500). A zero width or height gives NaN or infinity.
        event.setLocation((event.getY() / height) * width, (event.getX() / width) * height);
        // The same event is changed in place and returned.
        return event;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (direction != ScrollDirection.VERTICAL) {
            return super.onInterceptTouchEvent(event);
        }
        boolean intercepted = super.onInterceptTouchEvent(swapXY(event));
        // A second swap restores the first one exactly, so children see the real position.
        swapXY(event);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (direction != ScrollDirection.VERTICAL) {
            return super.onTouchEvent(event);
        }
        return super.onTouchEvent(swapXY(event));
    }

    /**
     * Cancels the horizontal slide of each page and moves it vertically instead.
     */
    public static final class VerticalPageTransformer implements PageTransformer {
        @Override
        public void transformPage(@NonNull View page, float position) {
            // Pages more than one position away are hidden.
            if (position < -1 || position > 1) {
                page.setAlpha(0f);
            } else {
                page.setAlpha(1f);
                // This cancels the pager's own horizontal offset of position widths.
                page.setTranslationX(page.getWidth() * -position);
                // Positions -1, 0 and 1 put the page one height above, in place, or one height
                // below.
                page.setTranslationY(position * page.getHeight());
            }
        }
    }
}
