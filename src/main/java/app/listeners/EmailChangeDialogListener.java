/*
 * Applies the nick, email and password captured when the email-change dialog was built, and the
 * subscribed checkbox as it stands at click time. These values and the session gid are copied onto
 * activity.user. The dialog closes first and saveProfile then runs.
 */
package app.listeners;

import android.content.DialogInterface;

import com.melmetro.app.App;
import com.melmetro.app.ProfileActivity;

public final class EmailChangeDialogListener implements DialogInterface.OnClickListener {
  public final ProfileActivity activity;
  public final String nick;
  public final String email;
  public final String password;

  public EmailChangeDialogListener(ProfileActivity activity, String nick, String email, String password) {
    this.activity = activity;
    this.nick = nick;
    this.email = email;
    this.password = password;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.cancel();
    activity.user.gid = App.session.gid;
    activity.user.name = nick;
    activity.user.email = email;
    activity.user.password = password;
    activity.user.subscribed = activity.subscribedCheck.isChecked();

    activity.saveProfile();
  }
}
