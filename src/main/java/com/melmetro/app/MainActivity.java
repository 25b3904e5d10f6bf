/*
 * Runs the home screen: a side drawer whose entries each pass a fixed index to
 * MainMenuClickListener, a banner, a pull-to-refresh container, and a drawer header that shows
 * either the user or the login and sign-up buttons. onCreate binds the views and counts launches
 * in the "runs" preference so the cache is cleared now and then. onResume reloads the banner and
 * requests the server config through AppVersionCallback. The update dialogs hand their buttons to
 * ConfirmDialogListener, requestInstallPermission and onActivityResult let updateApp run only once
 * installing unknown apps is allowed, and requireLogin and refreshUserStatus both read an empty
 * session gid as signed out.
 */
package com.melmetro.app;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.api.ApiCache;
import app.api.HttpClient;
import app.api.StringResponseHandler;
import app.async.ResponseHandler;
import androidx.appcompat.app.AlertDialog;
import app.listeners.AppVersionCallback;
import app.listeners.ConfirmDialogListener;
import app.listeners.DialogDismissListener;
import app.listeners.MainMenuClickListener;
import app.listeners.MainSwipeRefreshListener;
import app.listeners.SessionRefreshCallback;
import app.ui.AppSettings;
import app.ui.BaseActivity;
import app.ui.HomeSectionAdapter;

import app.cache.ClearCacheTask;

import com.ninecols.tools.CircleImageView;
import com.ninecols.tools.HomeBanner;

import app.common.PagesHolder;

import font.Prefs;

public class MainActivity extends BaseActivity {
    /**
     * Zero, used as the start value of the counters and as the base of several drawer indices.
     */
    public static final int DEFAULT_VALUE = 0;

    public HomeSectionAdapter drawerPresenter;
    public DrawerLayout drawerLayout;

    public HomeBanner homeBanner;
    /**
     * Counts resumes; onResume sets it back to zero on the fifth one.
     */
    public int resumeCount = DEFAULT_VALUE;
    public boolean bannerLoaded = false;
    /**
     * Set once the update offer has been shown, so it appears only once per activity.
     */
    public boolean updateDialogShown = false;

    public CircleImageView avatarView;
    public Button logInButton;
    public Button profileButton;
    public Button signUpButton;
    public TextView nickText;

    /**
     * A SessionRefreshCallback bound to this activity.
     */
    public final SessionRefreshCallback refreshListener = new SessionRefreshCallback(this);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Runs first, so the BaseActivity setup that supplies toolbar is done before the views are
        // looked up and wired.
        super.onCreate(savedInstanceState);

        toolbar.setNavigationIcon(R.drawable.ic_menu_side_24);
        setTitle("Pagereader.example");

        homeBanner = findViewById(R.id.home_banner);

        avatarView = findViewById(R.id.drawer_avatar);
        drawerLayout = findViewById(R.id.drawer);
        signUpButton = findViewById(R.id.drawer_bt_signup);
        logInButton = findViewById(R.id.drawer_bt_login);
        profileButton = findViewById(R.id.drawer_bt_profile);
        nickText = findViewById(R.id.drawer_nick);

        // The indices run from 0 to 13, and each must be unique and match a case in
        // MainMenuClickListener. Entries 12 and 1 to 3 are written as sums, but they are plain
        // indices like the rest.
        avatarView.setOnClickListener(new MainMenuClickListener(this, 0));
        profileButton.setOnClickListener(new MainMenuClickListener(this, 4));
        signUpButton.setOnClickListener(new MainMenuClickListener(this, 5));
        logInButton.setOnClickListener(new MainMenuClickListener(this, 6));

        findViewById(R.id.drawer_bt_remove_ads).setOnClickListener(new MainMenuClickListener(this, 7));
        findViewById(R.id.drawer_bt_favorites).setOnClickListener(new MainMenuClickListener(this, 8));
        findViewById(R.id.drawer_bt_likes).setOnClickListener(new MainMenuClickListener(this, 9));
        findViewById(R.id.drawer_bt_search_by_tag).setOnClickListener(new MainMenuClickListener(this, 10));
        findViewById(R.id.drawer_bt_search_by_text).setOnClickListener(new MainMenuClickListener(this, 11));
        findViewById(R.id.drawer_bt_settings).setOnClickListener(new MainMenuClickListener(this, 13));
        findViewById(R.id.drawer_bt_website).setOnClickListener(new MainMenuClickListener(this, 10 + 2));
        findViewById(R.id.drawer_bt_about).setOnClickListener(new MainMenuClickListener(this, DEFAULT_VALUE + 1));
        findViewById(R.id.drawer_bt_disclaimer).setOnClickListener(new MainMenuClickListener(this, DEFAULT_VALUE + 1 + 1));
        findViewById(R.id.drawer_bt_contact).setOnClickListener(new MainMenuClickListener(this, DEFAULT_VALUE + 1 + 1 + 1));

        // Launch counter: each onCreate stores one more, and a stored value above 5 resets it and
        // clears the cache. Trace: launches 1 to 6 read 0 to 5 and store 1 to 6, launch 7 reads 6,
        // stores 0 and clears, and launch 8 stores 1 again, so the cache is cleared every seventh
        // launch.
        int runs = Prefs.preferences.getInt("runs", DEFAULT_VALUE);
        if (runs > 5) {
            Prefs.preferences.edit().putInt("runs", 0).apply();
            // Given the application context rather than the activity, so the background task does
            // not hold this activity.
            new ClearCacheTask(this.getApplicationContext()).start();
        } else {
            Prefs.preferences.edit().putInt("runs", runs + 1).apply();
        }

        // If the swipe container cannot be wired, the error is printed and onCreate still goes on
        // to showLoading.
        try {
            SwipeRefreshLayout layout = findViewById(R.id.swipeContainer);
            layout.setOnRefreshListener(new MainSwipeRefreshListener(this, layout));
        } catch (Exception e) {
            e.printStackTrace();
        }
        showLoading();
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // A finishing activity sends no request and loads no banner.
        if (isFinishing()) return;
        try {
            resumeCount++;

            // resumeCount goes 1 to 4 and falls back to 0 on the fifth resume, which also clears
            // bannerLoaded.
            if (resumeCount >= 5) {
                resumeCount = DEFAULT_VALUE;
                bannerLoaded = false;
            }

            // Every resume sends a fresh config request; its callback gets this activity and a new
            // PagesHolder.
            PagesHolder holder = new PagesHolder(this);
            HttpClient.get(ApiCache.buildUrl("/config"), new ResponseHandler(17, new AppVersionCallback(this, holder, 0)));

            // The banner reloads on every resume, whatever bannerLoaded holds.
            homeBanner.loadUrl("https://api.pagereader.example/banner/?v=2301");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The item is not checked: every selection opens the drawer from the start edge and is
        // reported as handled.
        drawerLayout.openDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Guard for actions that need an account: returns true when a session gid is set, otherwise
     * opens LoginActivity and returns false so the caller stops.
     */
    public final boolean requireLogin() {
        if (App.session.gid.equals("")) {
            startActivity(new Intent(this, LoginActivity.class));
            return false;
        }
        return true;
    }

    public final void refreshUserStatus() {
        // Signed out: the header gets the logo and default name, and only the login and sign-up
        // buttons stay visible. Signed in: the user's ping endpoint is requested, and the header
        // is left to the SessionRefreshCallback that handles the reply.
        if (App.session.gid.equals("")) {
            avatarView.setImageResource(R.drawable.ic_logo_512);
            nickText.setText("Pagereader");
            profileButton.setVisibility(View.GONE);
            logInButton.setVisibility(View.VISIBLE);
            signUpButton.setVisibility(View.VISIBLE);
        } else {
            HttpClient.get(ApiCache.buildUrl("/users/" + App.session.gid + "/ping"), new StringResponseHandler(new SessionRefreshCallback(this), 10));
        }
    }

    /**
     * Code of the settings screen opened by requestInstallPermission; onActivityResult acts only
     * on this code.
     */
    private static final int INSTALL_REQUEST_CODE = 1;

    public final void showInstallPermissionDenied() {
        // Shown when the settings screen returns without the install permission; the OK button
        // goes to ConfirmDialogListener action 3 with this activity.
        new AlertDialog.Builder(this).setTitle("Uppps!").setMessage("I have not permissions to install the app :-(\nDownload from our site.").setPositiveButton("OK", new ConfirmDialogListener(3, this)).setNegativeButton("Later", new DialogDismissListener(DEFAULT_VALUE)).setCancelable(true).show();
    }

    /**
     * Offer of a required update: the only button starts the update, and the dialog cannot be
     * cancelled.
     */
    public final void showForcedUpdate() {
        new AlertDialog.Builder(this).setTitle("New Version").setMessage(App.config.message).setPositiveButton("Update", new ConfirmDialogListener(4, new AppVersionCallback(this, null, 0))).setCancelable(false).show();
    }

    /**
     * Shown when the update download failed: retry it now or later.
     */
    public final void showRetry() {
        // Uses the same confirm action 4 as the forced update, but its AppVersionCallback gets 1
        // instead of 0, and the dialog adds a Later button and can be cancelled.
        new AlertDialog.Builder(this).setTitle("Update failed").setMessage("We can't download the new version. Try again?").setPositiveButton("Retry", new ConfirmDialogListener(4, new AppVersionCallback(this, null, 1))).setNegativeButton("Later", new DialogDismissListener(1)).setCancelable(true).show();
    }

    public final void updateApp() {
        // A horizontal, determinate dialog running 0 to 100. It is not kept in a field; its one
        // reference goes to the AppVersionCallback that AppSettings receives.
        ProgressDialog mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("Updating app ...");
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setMax(100);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.show();

        new AppSettings(new ResponseHandler(13, 0), this, new AppVersionCallback(this, mProgressDialog, 1)).start();
    }

    /**
     * Asks for the permission to "install unknown apps" in the OS Settings, or updates right away when it is granted.
     */
    public final void requestInstallPermission() {
        // canRequestPackageInstalls and ACTION_MANAGE_UNKNOWN_APP_SOURCES exist only from API 26
        // (O), hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!getPackageManager().canRequestPackageInstalls()) {
                // The package URI opens the setting for this app alone; when the user comes back,
                // onActivityResult gets INSTALL_REQUEST_CODE.
                startActivityForResult(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES).setData(Uri.parse(String.format("package:%s", getPackageName()))), INSTALL_REQUEST_CODE);
            } else {
                updateApp();
            }
        } // Do nothing if API < O
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes are left to the superclass.
        if (requestCode == INSTALL_REQUEST_CODE) {
            // The settings screen returns no result, so the permission itself is read again.
            if (getPackageManager().canRequestPackageInstalls()) {
                updateApp();
            } else {
                showInstallPermissionDenied();
            }
        }
    }

}
