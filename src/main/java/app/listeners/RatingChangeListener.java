/*
 * Sends the user's star rating for the current book and closes the rating dialog. Only a non-zero
 * rating changed by the user counts; programmatic changes and a zero rating leave the dialog open.
 */
package app.listeners;

import android.app.Dialog;
import android.widget.RatingBar;

import app.api.ApiCache;
import app.api.BookApi;
import app.api.HttpClient;
import app.async.ResponseHandler;
import com.melmetro.app.App;
import com.melmetro.app.BookActivity;

import org.json.JSONObject;

public final class RatingChangeListener implements RatingBar.OnRatingBarChangeListener {
    public final BookActivity activity;
    public final Dialog dialog;

    public RatingChangeListener(BookActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        int defaultValue = BookActivity.STATE_DEFAULT;
        BookActivity a = activity;
        a.getClass();
        if (fromUser && rating != 0) {
            // The local rating changes before the request, so a failed request still leaves the
            // new value in activity.book.
            a.book.rating = rating;
            // Errors go to the activity's chaptersResponseCallback.
            BookActivityCallback c = a.chaptersResponseCallback;
            String book_gid = a.book.gid;
            String userid = App.session.gid;
            int i= BookApi.START_PAGE;
            JSONObject params = new JSONObject();
            request: {
                try {
                    // The rating is sent as text, so 3.5 becomes "3.5".
                    params.put("rate", String.valueOf(rating));
                } catch (Exception e) {
                    e.printStackTrace();
                    c.onError("Can't rate with these params", -100);
                    // Leaving the labeled block skips the request but still dismisses the dialog.
                    break request;
                }
                HttpClient.put(ApiCache.buildUrl("/users/" + userid + "/books/" + book_gid + "/rate"),
                        params.toString(),
                        new ResponseHandler(20, c)
                );
            }
            dialog.dismiss();
        }
    }
}
