/*
 * Handles taps in the vertical reader, with the kind picking the action: going back, moving to the
 * next chapter, toggling the menu, switching fullscreen, or jumping to the page chosen on the seek
 * bar. The next-chapter path updates the activity's chapter index and gid and hands the new pages
 * to PagesVerticalCallback.
 */
package app.listeners;

import android.view.View;

import com.google.android.gms.internal.measurement.k3_2;
import com.melmetro.app.PagesVerticalActivity;
import app.api.ApiCache;
import app.api.BookApi;
import app.api.HttpClient;
import font.Prefs;
import com.google.android.material.snackbar.Snackbar;

import org.json.JSONException;
import org.json.JSONObject;

public final class PagesVerticalClickListener implements View.OnClickListener{
    public final PagesVerticalActivity activity;
    public final int kind;

    public PagesVerticalClickListener(PagesVerticalActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch(kind){
            case 0:
                //Go to previous page Activity
                int h = PagesVerticalActivity.DEFAULT_VALUE;
                activity.onBackPressed();
                break;
            case 1:
                //Go to next chapter
                int chapterPosition = ++activity.chapterIndex;
                if (chapterPosition > activity.book.chapters.size() - 1) {
                    // The reader stays on the last chapter, which the indicator still names.
                    activity.chapterIndex--;
                    // A duration of 0 is Snackbar.LENGTH_LONG.
                    Snackbar.make(activity.findViewById(android.R.id.content),
                            "No more chapters",
                            0
                    ).show();
                } else {
                    //Reset current shown chapter
                    activity.chapterGid = activity.book.chapters.get(activity.chapterIndex).id;
                    activity.showLoading();
                    String book_gid = activity.book.gid;
                    String chapter_gid = activity.chapterGid;
                    // Kind 0 makes a load failure hide the loading indicator.
                    PagesVerticalCallback callback = new PagesVerticalCallback(activity, 0);
                    int i = BookApi.START_PAGE;
                    String url = ApiCache.buildUrl("/books/" + book_gid + "/chapters/" + chapter_gid + "/pages");
                    // Show the cached pages first, then request fresh ones
                    if (ApiCache.isCacheValid(url)) {
                        try {
                            BookApi.parsePageList(new JSONObject(ApiCache.getCachedBody(url)), callback);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // The network request is made whether or not a valid cache entry was found.
                    HttpClient.get(url, new k3_2(callback, 27, url));
                }
                break;
            case 2:
                activity.toggleMenu(v);
                break;
            case 3:
                activity.toggleMenu(v);
                break;
            case 4:
                int a = PagesVerticalActivity.DEFAULT_VALUE;
                // Fullscreen counts as on only when the decor flags equal exactly the three
                // immersive flags. Any other combination counts as off, so the tap turns it on.
                boolean fullscreenMode = !(activity.getWindow().getDecorView().getSystemUiVisibility() ==
                        (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION));

                // Turning fullscreen off clears every system UI flag by setting 0.
                activity.getWindow().getDecorView().setSystemUiVisibility(
                        fullscreenMode ? (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) : 0
                );
                // The new state is saved under fullScreen before the menu is toggled.
                Prefs.putBoolean("fullScreen", fullscreenMode);
                activity.toggleMenu(v);
                break;
            default:
                // Seek bar progress counts from 0 and currentPage from 1: progress 4 gives page 5
                // and scrolls to position 4.
                activity.currentPage = activity.progressSeekBar.getProgress() + 1;
                activity.recyclerView.scrollToPosition(activity.currentPage - 1);
                activity.updatePageIndicator();
                break;
        }

    }
}
