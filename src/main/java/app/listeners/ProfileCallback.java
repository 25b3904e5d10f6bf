/*
 * Receives results for the profile screen; the action set at construction picks the behaviour.
 * With 0, onUser fills the inputs, counters, avatar and status buttons from the loaded profile.
 * With any other value, onUser stores activity.user locally, saves the autologin choice and closes
 * the screen. The same object answers permission requests by opening an image chooser. onSuccess
 * replaces the stored profile with an empty one and closes.
 */
package app.listeners;

import android.content.Intent;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.widget.Button;
import android.widget.TextView;

import com.melmetro.app.App;
import com.melmetro.app.ProfileActivity;
import com.melmetro.app.R;

import app.api.StringCallback;
import app.api.UserCallback;
import app.ui.DialogCallback;

import app.model.ProfileData;

import util.DrawableUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import font.Prefs;

import java.util.Locale;

public final class ProfileCallback implements UserCallback, StringCallback, DialogCallback {

  public final ProfileActivity activity;
  public final int action;

  public ProfileCallback(ProfileActivity activity, int action) {
    this.action = action;
    this.activity = activity;
  }

  @Override
  public void onUser(ProfileData profile) {
    switch (action) {
      case 0:
        try {
          // The loaded profile becomes activity.user, so the click and dialog listeners later edit
          // this same object before saveProfile.
          activity.user = profile;
          activity.nickInput.setText(profile.name);
          activity.emailInput.setText(profile.email);
          activity.passwordInput.setText(profile.password);
          activity.confirmPasswordInput.setText(profile.password);
          activity.subscribedCheck.setChecked(profile.subscribed);
          // Autologin is kept only in local Prefs, defaulting to false, and is written back on the
          // save path below.
          activity.autoLoginCheck.setChecked(Prefs.preferences.getBoolean("autologin", false));
          ((TextView) activity.findViewById(R.id.profile_books_favs)).setText(String.valueOf(profile.booksFavs));
          ((TextView) activity.findViewById(R.id.profile_books_likes)).setText(String.valueOf(profile.booksLikes));
          ((TextView) activity.findViewById(R.id.profile_books_comments)).setText(String.valueOf(profile.booksComments));
          // An empty avatar name shows the bundled user icon; otherwise the name is appended to
          // App.config.hostAvatars to build the URL.
          if (profile.avatar.equals("")) {
            activity.avatarView.setImageResource(R.drawable.ic_user_72);
          } else {
            RequestCreator request = Picasso.get().load(App.config.hostAvatars + profile.avatar);
            // request and options are the same RequestCreator, so every call below configures one
            // request.
            RequestCreator options = request;
            request.noFade();
            request.noPlaceholder();
            // Options are set after noFade and noPlaceholder so those calls cannot undo the 256 by
            // 256 centre crop.
            options.resize(256, 256);
            options.centerCrop(Gravity.CENTER);
            request.into(activity.avatarView);
          }
          Button button = (Button) activity.findViewById(R.id.profile_ad_free_plan_bt);
          // A plan whose end time has already passed counts as inactive. A future end time is
          // shown relative to now at second resolution, for example "in 2 days".
          if (profile.adFreeUntil.getTime() < System.currentTimeMillis()) {
            button.setBackground(DrawableUtils.getDrawable(activity, R.drawable.panel_ko));
            button.setText("No Ad Free active plan");
          } else {
            button.setBackground(DrawableUtils.getDrawable(activity, R.drawable.panel_ok));
            button.setText(String.format(Locale.ROOT, "Ad Free time expires: %s",
              DateUtils.getRelativeTimeSpanString(profile.adFreeUntil.getTime(), System.currentTimeMillis(),
                DateUtils.SECOND_IN_MILLIS).toString()));
          }
          button = (Button) activity.findViewById(R.id.profile_account_verify_bt);
          if (profile.verified) {
            button.setBackground(DrawableUtils.getDrawable(activity, R.drawable.panel_ok));
            button.setText("Account verified");
            // A verified account gets no click handler; an unverified one reuses
            // activity.saveCallback for the verify button.
            button.setOnClickListener(null);
          } else {
            button.setBackground(DrawableUtils.getDrawable(activity, R.drawable.panel_ko));
            button.setText("Tap here to verify your email");
            button.setOnClickListener(activity.saveCallback);
          }
        } catch (Exception e) {
          e.printStackTrace();
          e.getLocalizedMessage();
          activity.showMessage("An error has occured. Try again.");
        }
        break;
      default:
        try {
          App.saveProfile(activity.user);
          Prefs.putBoolean("autologin", activity.autoLoginCheck.isChecked());
          activity.dismissProgress();
          activity.finish();
        } catch (Exception e) {
          e.printStackTrace();
        }
        break;
    }
  }

  @Override
  public void onPermissionGranted() {
    Intent intent;
    intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
    intent = Intent.createChooser(intent, "Select an image");
    activity.startActivityForResult(intent, 10);
  }

  @Override
  public void onPermissionDenied() {
    activity.showMessage("We don't have permission to perform this action. Allow it when request.");
  }

  @Override
  public void onSuccess(String response) {
    App.saveProfile(new ProfileData());
    activity.dismissProgress();
    activity.finish();
  }

  @Override
  public void onError(String message, int code) {
    switch (action) {
      case 0:
        // Code -1 shows the given message as is; any other code shows a generic server error.
        // Action 1 also dismisses the progress dialog.
        activity.showMessage(code == -1 ? message : "Server error. Try again or contact us");
        break;
      case 1:
        activity.dismissProgress();
        activity.showMessage(code == -1 ? message : "Server error. Try again or contact us");
        break;
      default:
        activity.dismissProgress();
        activity.showMessage("We can't remove your account at this moment. Try again or contact us");
        break;
    }
  }
}
