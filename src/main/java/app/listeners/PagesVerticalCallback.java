/*
 * Feeds the vertical scrolling reader. A page list result replaces the pages, resets to the top,
 * sizes the seek bar and marks the chapter read. Kind 0 is the page load and hides the loading
 * indicator on error. Other kinds serve the chapter sync, whose success needs no action.
 */
package app.listeners;

import com.google.android.gms.internal.measurement.k3_2;
import com.melmetro.app.App;
import com.melmetro.app.PagesVerticalActivity;
import app.api.PageListCallback;
import app.api.StringCallback;

import java.util.ArrayList;

public final class PagesVerticalCallback implements PageListCallback, StringCallback {

    public final PagesVerticalActivity activity;
    public final int kind;

    public PagesVerticalCallback(PagesVerticalActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    public final void goToPage(int i) {
        // currentPage counts from 1 here, so list position 0 shows as page 1.
        activity.currentPage = i + 1;
        activity.updatePageIndicator();

        // When someone sets a page number this page should be rendered.
    }

    @Override
    public final void onPageList(k3_2 data) {
        /**
         * Images have been loaded after request first the images.
         */
        PagesVerticalActivity pagesVerticalActivity = activity;
        try {
            //Hide progress UI
            int h = PagesVerticalActivity.DEFAULT_VALUE;
            pagesVerticalActivity.hideLoading();

            //Replace the pages.
            pagesVerticalActivity.pageCache = data;
            //Redraw with the loaded images
            pagesVerticalActivity.currentPage = 1;
            pagesVerticalActivity.pagesAdapter.notifyDataSetChanged();
            // Scrolling to position 0 matches the currentPage of 1 set above; each new list starts
            // over at the top.
            pagesVerticalActivity.recyclerView.scrollToPosition(0);
            pagesVerticalActivity.updatePageIndicator();
            //Modify progress bar
            pagesVerticalActivity.progressSeekBar.setMax(((ArrayList<String>) pagesVerticalActivity.pageCache.p_3).size() - 1);

            // With the seek bar now spanning 0 to size - 1 (12 pages give a maximum of 11), the
            // chapter is marked read and the app-wide action and chapter counters rise.
            PagesVerticalActivity.markChapterRead(pagesVerticalActivity);

            App.actionCount++;
            App.chapterReadCount++;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public final void onError(String error, int code) {
        PagesVerticalActivity pagesVerticalActivity = activity;
        switch (kind){
            case 0:
                int h = PagesVerticalActivity.DEFAULT_VALUE;
                pagesVerticalActivity.hideLoading();
                pagesVerticalActivity.showMessage("We can't load the images for this book and chapter. Try again or contact us.");
                break;
            default:
                // Any kind other than 0 reports a failed chapter sync.
                pagesVerticalActivity.showMessage("Unable to sync current chapters to the cloud");
                break;
        }
    }

    @Override
    public final void onSuccess(String message) {

    }

}
