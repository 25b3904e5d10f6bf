/*
 * Serves the paged reader: it installs a freshly loaded page list, reports load errors, and
 * fetches the current page image through Picasso once storage permission is granted. The kind
 * decides the branch. Kind 0 marks the page load, kind 2 saves the image, and other kinds share it
 * with a caption built from the book.
 */
package app.listeners;

import com.google.android.gms.internal.measurement.k3_2;
import com.melmetro.app.PagesActivity;

import app.api.PageListCallback;
import com.squareup.picasso.Picasso;
import model.Chapter;
import app.common.PagesHolder;
import text.PathUtils;
import app.ui.BitmapSaveCallback;
import app.ui.DialogCallback;

import java.util.ArrayList;

public final class PagesActivityCallback implements PageListCallback, DialogCallback {
    public final PagesActivity activity;
    public final int kind;

    public PagesActivityCallback(PagesActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onPageList(k3_2 data) {
        PagesActivity pagesActivity = activity;
        try {
            int i= PagesActivity.DEFAULT_VALUE;
            pagesActivity.hideLoading();
            // The list is stored before the adapter is notified, because PagesAdapter reads its
            // page count from pageCache.
            pagesActivity.pageCache = data;
            ((ArrayList) data.p_3).size();
            // The pager restarts on the first page of the new list.
            pagesActivity.currentPage = 0;
            pagesActivity.pagesAdapter.notifyDataSetChanged();
            // Passing false jumps to the first page without a scroll animation.
            pagesActivity.pagesPager.setCurrentItem(0, false);
            pagesActivity.updatePageIndicator();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onError(String error, int code) {
        PagesActivity pagesActivity = activity;
        switch (kind){
            case 0:
                int i= PagesActivity.DEFAULT_VALUE;
                pagesActivity.hideLoading();
                pagesActivity.showMessage("We can't load the images for this book and chapter. Try again or contact us.");
                break;
            default:
                // For non-zero kinds the error string is shown as received.
                pagesActivity.showMessage(error);
                break;
        }

    }

    @Override
    public final void onPermissionGranted() {
        // The image address is pageCache.o followed by the p_3 entry at currentPage, which counts
        // from 0 in this reader.
        String download_url = (String) activity.pageCache.o +
                (String) ((ArrayList) activity.pageCache.p_3).get(activity.currentPage);

        PagesActivity c = activity;
        switch (kind){
            case 2:
                // Saving chains a kind 3 callback into the bitmap saver.
                PagesActivityCallback f = new PagesActivityCallback(activity, 3);
                BitmapSaveCallback g = new BitmapSaveCallback(activity, f);
                // Picasso keeps only a weak reference to a Target, so storing it on the activity
                // keeps it alive until the bitmap arrives.
                activity.imageTarget = g;
                Picasso.get().load(download_url).into(g);
                break;
            default:
                // Spaces are removed from each tag: a title with tags "Slice of Life" and "Drama"
                // gets a caption ending " #SliceofLife #Drama".
                StringBuilder sbTags = new StringBuilder(PathUtils.concat(new StringBuilder(), c.book.title, " at reader.example"));
                for (Chapter chapter : c.book.tags) {
                    sbTags.append(" #");
                    sbTags.append(chapter.name.replace(" ", ""));
                }
                String body = sbTags.toString();
                PagesHolder holder = new PagesHolder(c);
                BitmapSaveCallback c2 = new BitmapSaveCallback(c, holder, body);
                c.imageTarget = c2;
                Picasso.get().load(download_url).into(c2);
                break;
        }

    }

    @Override
    public final void onPermissionDenied() {
        activity.showMessage("We have not permission to write the image. Allow it when request.");
    }
}
