/*
 * Gives each screen one setup path. onCreate inflates the subclass's layout, makes the toolbar the
 * support action bar when the layout has one, and keeps the content root that showMessage anchors
 * its Snackbar to. The loading view and the progress dialog are looked up or replaced on each
 * call, so screens can show and hide them repeatedly. Permission checks keep one pending callback,
 * which onRequestPermissionsResult answers once.
 */
package app.ui;

import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.melmetro.app.R;

/**
 * Base of the app's screens. It sets the layout the
 * screen names, the toolbar, the analytics instance, the loading indicator, the progress dialog,
 * messages and the runtime permission requests.
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * The fixed request code lets onRequestPermissionsResult ignore answers to requests made
     * elsewhere.
     */
    private static final int PERMISSIONS_REQUEST_CODE = 1;

    public Toolbar toolbar;
    public View rootView;
    public FirebaseAnalytics firebaseAnalytics;
    public ProgressDialog progressDialog;
    /**
     * The pending permission answer; only one is kept, so a second request made before the first
     * is answered replaces it.
     */
    public DialogCallback permissionCallback;

    public abstract int getLayoutId();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        toolbar = findViewById(R.id.toolbar);
        // A layout without R.id.toolbar leaves toolbar null and skips setSupportActionBar.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        // showMessage needs this to be set, since Snackbar.make takes it as its anchor view.
        rootView = findViewById(android.R.id.content);
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }

    /**
     * Called at the end of onCreate by the screens that return to their parent: shows the up
     * button in the toolbar.
     */
    public void completeSetup() {
        // Without an action bar the up button is not set up.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }

    /**
     * The up button goes back, as the back key does.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    public void showLoading() {
        // The loading view is optional; in a layout without R.id.loading, both showLoading and
        // hideLoading do nothing.
        View loading = findViewById(R.id.loading);
        if (loading != null) {
            loading.setVisibility(View.VISIBLE);
        }
    }

    public void hideLoading() {
        View loading = findViewById(R.id.loading);
        if (loading != null) {
            loading.setVisibility(View.GONE);
        }
    }

    public void showProgress(String message) {
        // Any earlier dialog is closed first, so at most one progress dialog is tracked.
        dismissProgress();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(message);
        progressDialog.setIndeterminate(true);
        // Not cancelable: it stays up until dismissProgress is called, as the reply handlers do.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public void dismissProgress() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Clearing the field makes a second dismissProgress do nothing.
            progressDialog = null;
        }
    }

    public void showMessage(String message) {
        Snackbar.make(rootView, message, Snackbar.LENGTH_LONG).show();
    }

    /**
     * Calls callback.onPermissionGranted() when every permission is held; otherwise asks for them
     * and answers in onRequestPermissionsResult.
     */
    public void checkPermissions(String[] permissions, DialogCallback callback) {
        // Every permission is checked, and one missing one, for example the second of two, sends
        // the whole array to the request.
        boolean granted = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (granted) {
            callback.onPermissionGranted();
        } else {
            permissionCallback = callback;
            ActivityCompat.requestPermissions(this, permissions, PERMISSIONS_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Answers with another request code, or with no callback pending, are only passed to
        // super.
        if (requestCode != PERMISSIONS_REQUEST_CODE || permissionCallback == null) return;
        DialogCallback callback = permissionCallback;
        // The field is cleared before the callback runs, so a callback that starts a new check can
        // store its own.
        permissionCallback = null;
        // An empty result array, which Android gives when the request is interrupted, counts as
        // denied.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (granted) {
            callback.onPermissionGranted();
        } else {
            callback.onPermissionDenied();
        }
    }
}
