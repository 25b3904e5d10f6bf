/*
 * Feeds the book comments screen. onStats puts the new list in the adapter, scrolls to the top,
 * sets the page count, toggles the empty view and hides loading. The mode given at construction
 * decides how onSuccess and onError react.
 */
package app.listeners;

import android.view.View;

import com.melmetro.app.BookMessagesActivity;

import app.api.StatsCallback;
import app.api.StringCallback;
import app.model.CommentList;
import app.ui.CommentAdapter;
import com.google.android.material.snackbar.Snackbar;

public final class MessagesCallback implements StatsCallback, StringCallback {
  public final int mode;
  public final BookMessagesActivity activity;

  public MessagesCallback(BookMessagesActivity activity, int mode) {
    this.mode = mode;
    this.activity = activity;
  }

  @Override
  public void onStats(CommentList comments) {
    try {
      CommentAdapter adapter = activity.messagesAdapter;
      adapter.comments = comments;
      adapter.notifyDataSetChanged();
      activity.messagesView.scrollToPosition(0);
      activity.paginator.setPageCount(comments.pages);
      // An empty list shows the empty view in place of the list; any comment at all hides it.
      if (comments.size() > 0) {
        activity.emptyView.setVisibility(View.GONE);
      } else {
        activity.emptyView.setVisibility(View.VISIBLE);
      }
      activity.hideLoading();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onSuccess(String response) {
    // Every mode falls into the mode 1 branch, so a success always shows "Done!" and reloads the
    // paginator's current page.
    switch (mode) {
      default:
      case 1:
        Snackbar.make(activity.emptyView, "Done!", Snackbar.LENGTH_LONG).show();
        activity.loadMessagePage(activity.paginator.currentPage);
        break;
    }
  }

  @Override
  public void onError(String message, int code) {
    // Only mode 0 hides the loading indicator; mode 1 and any other value just report that the
    // last action failed.
    switch (mode) {
      default:
      case 1:
        activity.showMessage("Can't perform last action");
        break;
      case 0:
        activity.hideLoading();
        activity.showMessage("Can't retrieve the messages. Try again or contact us");
        break;
    }
  }
}
