package app.delegate;

import android.content.Context;

import com.melmetro.app.App;

import java.util.Date;

/**
 * The shared ad manager of the ad views. Ads may show
 * unless the signed-in user is premium with the ad-free date still ahead.
 */
public final class LoginRequestCallback {
    public static LoginRequestCallback instance;

    public final Context context;

    public LoginRequestCallback(Context context) {
        this.context = context;
    }

    public boolean isReady() {
        // Both conditions must hold to hide ads; a premium user whose ad-free date has passed
        // still gets true.
        return !(App.premium && App.session.adFreeUntil.after(new Date()));
    }
}
