/*
 * Posts a new comment for the current book from the message dialog. A click rejects text under 5
 * characters. Otherwise it disables the button, shows progress and posts a JSON body with user_gid
 * and comment to /books/{bookGid}/messages. TaskHandler, built with the activity, button, progress
 * bar and dialog, receives the reply through StringResponseHandler.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melmetro.app.App;
import com.melmetro.app.BookMessagesActivity;

import app.api.ApiCache;
import app.api.HttpClient;
import app.api.StringResponseHandler;
import app.handler.TaskHandler;

import org.json.JSONException;
import org.json.JSONObject;

public final class SendMessageClickListener implements View.OnClickListener {
  public final BookMessagesActivity activity;
  public final Dialog dialog;
  public final TextView messageInput;
  public final ProgressBar progress;

  public SendMessageClickListener(BookMessagesActivity activity,
                                  TextView messageInput,
                                  ProgressBar progress,
                                  Dialog dialog) {
    this.activity = activity;
    this.messageInput = messageInput;
    this.progress = progress;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View view) {
    String message = messageInput.getText().toString();
    // The length counts every character, spaces included, so "Hi!!" (4) is rejected and "Hello"
    // (5) is sent.
    if (message.length() < 5) {
      activity.showMessage("The message is to short.");
    } else {
      view.setEnabled(false);
      progress.setVisibility(View.VISIBLE);
      String bookGid = activity.bookGid;
      String userGid = App.session.gid;
      TaskHandler handler = new TaskHandler(activity, view, progress, dialog);
      JSONObject object = new JSONObject();
      try {
        object.put("user_gid", userGid);
        object.put("comment", message);
      } catch (JSONException e) {
        e.printStackTrace();
        // A JSON error is passed to the handler with code -100 and the message given here.
        handler.onError("Can send this message. Change the content", -100);
      }
      HttpClient.post(ApiCache.buildUrl("/books/" + bookGid + "/messages"), object.toString(),
        new StringResponseHandler(handler, 2));
    }
  }
}
