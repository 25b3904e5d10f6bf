/*
 * Links two events back to BookActivity: returning from a launched screen and picking a book in a
 * list. Returning reloads the messages whatever the result code. Picking a book opens a new
 * BookActivity for that book's gid through createIntent.
 */
package app.listeners;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.melmetro.app.BookActivity;
import app.model.Book;
import app.ui.OnBookSelectListener;

public final class BookActivityResultListener implements ActivityResultCallback<ActivityResult>, OnBookSelectListener {
    public final BookActivity activity;

    public BookActivityResultListener(BookActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(ActivityResult result) {
        int i= BookActivity.STATE_DEFAULT;
        activity.loadMessages();
    }

    @Override
    public final void onBookSelected(Book book) {
        int defaultValue = BookActivity.STATE_DEFAULT;
        Context context = activity;
        context.getClass();
        Intent i = BookActivity.createIntent(context, book.gid);
        activity.startActivity(i);
    }
}
