package pager;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

/**
 * The adapter of a PagerView. Subclasses give the page
 * count and build each page view in instantiateItem.
 */
public abstract class PageAdapter extends PagerAdapter {

    public abstract int getPageCount();

    @Override
    public int getCount() {
        return getPageCount();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Each page is its own key, so instantiateItem must return the view it adds.
        return view == object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Takes out the page view the adapter added.
        container.removeView((View) object);
    }
}
