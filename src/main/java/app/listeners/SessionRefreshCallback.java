package app.listeners;

import android.util.Log;
import android.view.View;

import app.api.StringCallback;
import app.compat.AlertBuilder;
import app.image.ImageLoader;
import app.image.ImageOptions;
import app.image.ImageRequest;
import app.model.ProfileData;

import com.melmetro.app.App;
import com.melmetro.app.MainActivity;
import com.melmetro.app.R;

/**
 * Refreshes the session: "0" means the account is suspended, any other reply renews the user
 * panel.
 */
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
        // Premium is reset first, so it stays false unless the current user's premiumUntil is
        // still in the future.
        App.premium = false;
        if (suspended) {
            // A suspended account is replaced by an empty profile before the panel refreshes, and
            // the dialog cannot be cancelled.
            App.setUser(new ProfileData());
            activity.refreshUser();
            AlertBuilder builder = new AlertBuilder(activity);
            builder.setTitle("Suspended account");
            builder.setMessage("Your account has been suspended or removed.");
            builder.setPositiveButton("Ok", new ConfirmDialogListener(5, this));
            builder.setCancelable(false);
            builder.show();
        } else {
            if (App.user.premiumUntil.getTime() > System.currentTimeMillis()) {
                App.premium = true;
                // Premium users get an ad interval of 0.
                App.config.adsInterval = 0;
            }
            // An empty avatar path shows the default icon; otherwise the image is loaded from the
            // config base URL, 96x96 and center-cropped.
            if (App.user.avatar.equals("")) {
                activity.userAvatar.setImageResource(R.drawable.ic_user_24);
            } else {
                ImageRequest img = ImageLoader.get().load((new StringBuilder()).append(App.config.imageBaseUrl).append(App.user.avatar).toString());
                img.noFade();
                img.noPlaceholder();
                ImageOptions opt = img.options;
                opt.resize(96, 96);
                opt.centerCrop = true;
                // Gravity.CENTER
                opt.centerCropGravity = 17;
                img.into(activity.userAvatar);
            }
            activity.userName.setText(App.user.displayName);
            activity.userPanel.setVisibility(View.VISIBLE);
            activity.loginButton.setVisibility(View.GONE);
            activity.signUpButton.setVisibility(View.GONE);
        }
    }
}
