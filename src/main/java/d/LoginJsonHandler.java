package d;

import app.api.JsonResponseListener;
import app.api.UserCallback;
import app.model.ProfileData;

import font.Prefs;

import java.text.ParseException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import util.DateParser;

/**
 * The reply of POST
 * /users/login (kind 10). An errorCode or gid "0" is reported with code -1; otherwise the signed-in
 * user (with the email and password used) goes to the callback and the email is remembered for
 * the login form.
 */
public final class LoginJsonHandler implements JsonResponseListener {
    public final UserCallback callback;
    public final String email;
    public final String password;
    public final int kind;

    public LoginJsonHandler(UserCallback callback, String email, String password, int kind) {
        this.callback = callback;
        this.email = email;
        this.password = password;
        this.kind = kind;
    }

    @Override
    public void onError(String message, int errorCode) {
        callback.onError(message, errorCode);
    }

    @Override
    public void onResponse(JSONObject json) {
        try {
            // An errorCode wins over every other field, but errorMsg must then be present or a
            // JSONException is raised.
            if (json.has("errorCode")) {
                callback.onError(json.getString("errorMsg"), -1);
                return;
            }
            String gid = json.getString("gid");
            // gid "0" marks failed credentials, even without an errorCode.
            if (gid.equals("0")) {
                callback.onError("Wrong email or password", -1);
                return;
            }
            ProfileData profile = new ProfileData();
            profile.gid = gid;
            profile.name = json.getString("name");
            profile.avatar = json.getString("avatar");
            // verified arrives as an integer, and only 1 counts as true.
            profile.verified = json.getInt("verified") == 1;
            profile.token = json.getString("token");
            // The email and password come from the form, not from the reply.
            profile.email = email;
            profile.password = password;
            try {
                profile.adFreeUntil = DateParser.parse(json.getString("dt_ad_free"));
            } catch (ParseException e) {
                // An unparseable ad-free date becomes the current time, as for the profile.
                profile.adFreeUntil = new Date();
            }
            // This is saved before the callback runs, so it is kept even if the callback throws.
            Prefs.putString("userEmail", email);
            callback.onUser(profile);
        } catch (JSONException e) {
            // For a malformed reply the exception's hash code is the error code, not a server
            // code.
            callback.onError(e.getLocalizedMessage(), e.hashCode());
        }
    }
}
