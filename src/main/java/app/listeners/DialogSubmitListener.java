/*
 * Reads the text a user typed into a dialog and submits it. Kind 0 sends a report on the current
 * book, and any other kind asks the server to send a password reset for an email. Short inputs are
 * refused with a message and the dialog stays open. Accepted inputs close the dialog and go out as
 * JSON, with replies routed to a callback tied to the host activity.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import app.api.ApiCache;
import app.api.BookApi;
import app.api.HttpClient;
import app.api.StringResponseHandler;
import com.melmetro.app.App;
import com.melmetro.app.BookActivity;
import com.melmetro.app.LoginActivity;
import app.ui.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

public final class DialogSubmitListener implements View.OnClickListener {
    public final int kind;
    public final BaseActivity host;
    public final EditText editText;
    public final Dialog dialog;

    public DialogSubmitListener(BaseActivity host, EditText editText, Dialog dialog, int kind) {
        this.kind = kind;
        this.host = host;
        this.editText = editText;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        switch (kind){
            case 0:
                BookActivity a = (BookActivity) host;
                int defaultValue = BookActivity.STATE_DEFAULT;
                a.getClass();

                String content = editText.getText().toString();
                // Fewer than 4 characters counts as no reason: "bad" is refused, while "spam" is
                // sent.
                if (content.length() < 4) {
                    a.showMessage("Please, fill the reason of your report");
                } else {
                    dialog.dismiss();
                    String book_gid = a.book.gid;
                    String userId = App.session.gid;
                    // Kind 8 makes the callback show "Report sent" on success and the report
                    // failure text on error.
                    BookActivityCallback c2 = new BookActivityCallback(a, 8);
                    int i= BookApi.START_PAGE;
                    JSONObject message = new JSONObject();
                    try {
                        // The body carries the session user's gid and the reason text, while the
                        // book's gid goes in the URL path.
                        message.put("gid_user", userId);
                        message.put("content", content);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        c2.onError("Can send this message. Change the content", -100);
                    }
                    HttpClient.put(ApiCache.buildUrl("/books/" + book_gid + "/flag"),
                            message.toString(),
                            new StringResponseHandler(c2, 4)
                    );
                }
                break;
            default:
                //ForgotPassword
                LoginActivity a1 = (LoginActivity) host;
                int zero= LoginActivity.zero;
                a1.getClass();
                // The entry is stored on the login screen before it is checked, so even a refused
                // value is kept in savedEmail.
                a1.savedEmail = editText.getText().toString();
                if (a1.savedEmail.length() < 4) {
                    a1.showMessage("Incorrect email address.");
                } else {
                    dialog.dismiss();
                    a1.showProgress("Sending...");
                    // LoginCallback kind 3 receives the reset reply.
                    LoginCallback c = new LoginCallback(a1, 3);
                    int interval = BookApi.START_PAGE;
                    JSONObject params = new JSONObject();
                    try {
                        params.put("email", a1.savedEmail);
                    } catch (Exception e) {
                        e.printStackTrace();
                        c.onError("We can't retrieve the password with this value", -100);
                        // Returning here stops the request when the JSON body could not be built.
                        return;
                    }
                    HttpClient.post(ApiCache.buildUrl("/users/forgot"),
                            params.toString(),
                            new StringResponseHandler(c, 13)
                    );
                }
                break;
        }
    }
}
