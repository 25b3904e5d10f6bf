package com.melmetro.app;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import androidx.preference.PreferenceManager;

import app.api.HttpClient;
import app.async.ResponseHandler;
import app.db.DatabaseHelper;
import app.model.BookDetailResult;
import app.model.ProfileData;

import font.Prefs;

import java.util.Date;

import okhttp3.Headers;
import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

import storage.BookHistoryClient;

/**
 * The application. Holds the signed-in user (session, gid ""
 * when logged out), the config of GET /config and the ad counters, and sets up the preferences,
 * the HTTP client and the local database before any screen starts.
 */
public class App extends Application {

    public static ProfileData session = new ProfileData();
    public static BookDetailResult config = new BookDetailResult();
    public static int actionCount;
    public static int chapterReadCount;
    public static int loadCount;
    // true only while the user's ad-free date lies ahead
    public static boolean premium;

    @Override
    public void onCreate() {
        super.onCreate();
        // This must come first, since loadProfile below reads through Prefs.
        Prefs.preferences = PreferenceManager.getDefaultSharedPreferences(this);
        HttpClient.client = new Headers.Builder().add("Accept", "application/json").build();
        HttpClient.okClient = new OkHttpClient();
        HttpClient.mainHandler = new Handler(Looper.getMainLooper());
        BookHistoryClient.instance = new ResponseHandler(9, new DatabaseHelper(this));
        config = new BookDetailResult();
        session = loadProfile();
        // Premium holds only if the ad-free date is later than now in ms; an equal time counts as
        // not premium.
        premium = session.adFreeUntil.getTime() > System.currentTimeMillis();
    }

    /**
     * Makes the profile the signed-in user (premium while its ad-free date lies ahead) and stores
     * it; a new ProfileData logs out. A profile of the same user read back from the server
     * carries no token, so the session's one is kept.
     */
    public static void saveProfile(ProfileData profile) {
        // An empty token with the same gid keeps the old token; with a different gid the empty
        // token is taken as is.
        if (profile.token.equals("") && profile.gid.equals(session.gid)) {
            profile.token = session.token;
        }
        session = profile;
        premium = profile.adFreeUntil.getTime() > System.currentTimeMillis();
        JSONObject json = new JSONObject();
        try {
            json.put("gid", profile.gid);
            json.put("name", profile.name);
            json.put("email", profile.email);
            json.put("avatar", profile.avatar);
            json.put("token", profile.token);
            json.put("verified", profile.verified);
            json.put("subscribed", profile.subscribed);
            // Stored as epoch ms, the form loadProfile reads back with getLong. The password is
            // not written, so a loaded profile has none.
            json.put("dt_ad_free", profile.adFreeUntil.getTime());
        } catch (JSONException e) {
            // A failed put leaves only the keys added so far, and that partial JSON is still
            // stored.
            e.printStackTrace();
        }
        Prefs.putString("user", json.toString());
    }

    private static ProfileData loadProfile() {
        ProfileData profile = new ProfileData();
        String stored = Prefs.getString("user");
        // No stored user means logged out.
        if (stored.equals("")) {
            return profile;
        }
        try {
            JSONObject json = new JSONObject(stored);
            profile.gid = json.getString("gid");
            profile.name = json.getString("name");
            profile.email = json.getString("email");
            profile.avatar = json.getString("avatar");
            profile.token = json.getString("token");
            profile.verified = json.getBoolean("verified");
            profile.subscribed = json.getBoolean("subscribed");
            profile.adFreeUntil = new Date(json.getLong("dt_ad_free"));
        } catch (JSONException e) {
            // A missing or mistyped key drops the whole stored profile and logs out.
            return new ProfileData();
        }
        return profile;
    }
}
