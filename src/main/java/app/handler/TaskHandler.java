package app.handler;

import android.app.Dialog;
import android.view.View;
import android.widget.ProgressBar;

import com.melmetro.app.BookMessagesActivity;

import app.api.StringCallback;

/**
 * Reply of a posted comment. On
 * success the dialog closes and the first comments page reloads; on failure the send button and
 * the progress return to their idle state.
 */
public final class TaskHandler implements StringCallback {
    public final BookMessagesActivity activity;
    public final View view;
    public final ProgressBar progress;
    public final Dialog dialog;

    public TaskHandler(BookMessagesActivity activity, View view, ProgressBar progress, Dialog dialog) {
        this.activity = activity;
        this.view = view;
        this.progress = progress;
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(String message) {
        // The dialog closes first, then page 1 reloads whatever page was being shown.
        dialog.dismiss();
        activity.loadMessagePage(1);
    }

    @Override
    public void onError(String message, int code) {
        // The button and the progress go back to idle so the user can send again; the dialog stays
        // open.
        view.setEnabled(true);
        progress.setVisibility(View.GONE);
        // A negative code carries a message meant for display; any other code shows a generic text.
        activity.showMessage(code < 0 ? message : "We can't send your message. Try again or contact us");
    }
}
