/*
 * Applies the server's answer to a session refresh on MainActivity. A reply of exactly "0" signs
 * the user out: it saves an empty profile, refreshes the user area and shows a non-cancelable
 * suspension notice. Any other reply keeps the session, recomputes premium status from the ad-free
 * date and fills the header with avatar, nickname and the profile button. Errors are only logged.
 */
package app.listeners;

import android.util.Log;
import android.view.View;

import app.api.StringCallback;
import androidx.appcompat.app.AlertDialog;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import app.model.ProfileData;

import com.melmetro.app.App;
import com.melmetro.app.MainActivity;
import com.melmetro.app.R;

public final class SessionRefreshCallback implements StringCallback {
    public final MainActivity activity;

    public SessionRefreshCallback(MainActivity activity1) {
        activity = activity1;
    }

    @Override
    public void onError(String s, int i) {
        Log.e("Bookshelf", (new StringBuilder("ERROR refreshSession:")).append(s).toString());
    }

    @Override
    public void onSuccess(String s) {
        boolean suspended = s.equals("0");
        // Premium is cleared first, so afterwards it is true only when the ad-free date is still
        // ahead.
        App.premium = false;
        if (suspended) {
            App.saveProfile(new ProfileData());
            activity.refreshUserStatus();
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("Suspended account");
            builder.setMessage("Your account has been suspended or removed.");
            builder.setPositiveButton("Ok", new ConfirmDialogListener(5, this));
            builder.setCancelable(false);
            builder.show();
        } else {
            // An adFreeUntil one hour ahead makes the user premium and sets
            // App.config.interstitial to 0. An expired date leaves premium false and interstitial
            // unchanged.
            if (App.session.adFreeUntil.getTime() > System.currentTimeMillis()) {
                App.premium = true;
                App.config.interstitial = 0;
            }
            // Without an avatar the built-in user icon is shown. Otherwise the image is loaded
            // from hostAvatars joined with the avatar name, resized to 96 by 96 and
            // center-cropped, with no fade or placeholder.
            if (App.session.avatar.equals("")) {
                activity.avatarView.setImageResource(R.drawable.ic_user_24);
            } else {
                RequestCreator img = Picasso.get().load((new StringBuilder()).append(App.config.hostAvatars).append(App.session.avatar).toString());
                img.noFade();
                img.noPlaceholder();
                RequestCreator opt = img;
                opt.resize(96, 96);
                // Gravity.CENTER
                opt.centerCrop(17);
                img.into(activity.avatarView);
            }
            activity.nickText.setText(App.session.name);
            // The profile button replaces the log-in and sign-up buttons while the session is
            // valid.
            activity.profileButton.setVisibility(View.VISIBLE);
            activity.logInButton.setVisibility(View.GONE);
            activity.signUpButton.setVisibility(View.GONE);
        }
    }
}
