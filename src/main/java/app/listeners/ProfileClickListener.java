/*
 * Handles taps on the profile screen's buttons, chosen by the action given at construction. Action
 * 0 validates the edited fields and saves them, asking first when the email changed. Action 1
 * replaces the stored profile with an empty one and closes the screen. Actions 2 and 3 request
 * storage permissions, and any other value opens RemoveAdsActivity.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.melmetro.app.App;
import com.melmetro.app.ProfileActivity;
import com.melmetro.app.RemoveAdsActivity;

import androidx.appcompat.app.AlertDialog;
import app.model.ProfileData;

import java.util.regex.Pattern;

public final class ProfileClickListener implements View.OnClickListener {

  public final ProfileActivity activity;
  public final int action;

  public ProfileClickListener(ProfileActivity activity, int i) {
    this.action = i;
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    switch (action) {
      case 0:
        String nick = activity.nickInput.getText().toString();
        String email = activity.emailInput.getText().toString();
        String password = activity.passwordInput.getText().toString();
        String confirm = activity.confirmPasswordInput.getText().toString();
        String error;

        // Checks run in order and the first failure wins. For example, a valid email with a
        // 3-character nick and a 5-character password reports the nick error only.
        if (nick.isEmpty() || email.isEmpty() || password.isEmpty() || confirm.isEmpty()) {
          error = "All the fields are required";
        } else if (!Pattern.compile("^[a-zA-Z0-9_+&*-]+(?:\\.[a-zA-Z0-9_+&*-]+)*@(?:[a-zA-Z0-9-]+\\.)+[a-zA-Z]{2,7}$").matcher(email).matches()) {
          error = "Invalid email address";
        } else if (nick.length() < 4) {
          error = "The nick be at least 4 characters";
        } else if (password.length() < 8) {
          error = "The password must be at least 8 characters";
        } else if (!password.equals(confirm)) {
          error = "The passwords do not match";
        } else if (!activity.user.email.equals(email)) {
          AlertDialog.Builder builder = new AlertDialog.Builder(activity);
          builder.setTitle("Email address changed");
          builder.setMessage("Do you want to change the email adress?\nWill need verification again");
          builder.setIcon(android.R.drawable.ic_dialog_alert);
          builder.setPositiveButton("Yes", new EmailChangeDialogListener(activity, nick, email, password));
          builder.setNegativeButton("No", new DialogDismissListener(3));
          builder.setCancelable(true);
          builder.show();
          // Returning skips showMessage, since no error was set on this path.
          return;
        } else {
          activity.user.gid = App.session.gid;
          activity.user.name = nick;
          activity.user.email = email;
          activity.user.password = password;
          activity.user.subscribed = activity.subscribedCheck.isChecked();

          activity.saveProfile();
          return;
        }
        activity.showMessage(error);
        break;
      case 1:
        App.saveProfile(new ProfileData());
        activity.finish();
        break;
      case 2:
        // ProfileCallback's permission methods never read its action, so a grant always opens the
        // image chooser.
        activity.checkPermissions(ProfileActivity.storagePermissions, new ProfileCallback(activity, 3));
        break;
      case 3:
        activity.checkPermissions(ProfileActivity.storagePermissions, new ProfileCallback(activity, 3));
        break;
      default:
        activity.startActivity(new Intent(activity, RemoveAdsActivity.class));
        break;
    }
  }
}
