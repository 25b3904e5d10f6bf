/*
 * Edits the signed-in user's profile. onResume fetches the user by the session gid through
 * ProfileCallback, the buttons pass indices 0 to 4 to ProfileClickListener, and saveProfile sends
 * the values held in user as a JSON PUT. The avatar change takes two activity results: a picked
 * image (code 10) goes to UCrop for a square crop of at most 256 pixels, and the crop result (code
 * 69) is shown and handed to ImageEncodeThread while an upload message is up. btRemoveTapped asks
 * for confirmation before ConfirmDialogListener action 6 runs.
 */
package com.melmetro.app;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;
import com.ninecols.tools.CircleImageView;
import com.yalantis.ucrop.UCrop;

import app.api.ApiCache;
import app.api.HttpClient;
import app.api.UserJsonHandler;
import app.async.ResponseHandler;
import androidx.appcompat.app.AlertDialog;
import app.delegate.PositionClickListener;
import app.listeners.ConfirmDialogListener;
import app.listeners.DialogDismissListener;
import app.listeners.ImageEncodeThread;
import app.listeners.ProfileCallback;
import app.listeners.ProfileClickListener;
import app.ui.BaseActivity;

import java.io.File;
import java.io.IOException;

import org.json.JSONObject;

import app.model.ProfileData;

@SuppressLint("SetTextI18n")
public class ProfileActivity extends BaseActivity {
    public ProfileData user;
    public static final String[] storagePermissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public EditText nickInput;
    public EditText emailInput;
    public EditText confirmPasswordInput;
    public EditText passwordInput;
    public CircleImageView avatarView;
    public CheckBox subscribedCheck;
    public CheckBox autoLoginCheck;
    /**
     * Set when a crop starts; onActivityResult later shows the image from it.
     */
    public Uri cropOutputUri;

    public final PositionClickListener saveCallback = new PositionClickListener(4, this);

    {
        // user is never null, even before the profile request answers.
        user = new ProfileData();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        nickInput = ((TextInputLayout) findViewById(R.id.profile_ti_nick)).getEditText();
        emailInput = ((TextInputLayout) findViewById(R.id.profile_ti_email)).getEditText();
        passwordInput = ((TextInputLayout) findViewById(R.id.profile_ti_pass_1)).getEditText();
        confirmPasswordInput = ((TextInputLayout) findViewById(R.id.profile_ti_pass_2)).getEditText();
        avatarView = findViewById(R.id.profile_avatar);
        subscribedCheck = findViewById(R.id.profile_ch_subscribed);
        autoLoginCheck = findViewById(R.id.profile_ch_autologin);

        findViewById(R.id.profile_bt_save).setOnClickListener(new ProfileClickListener(this, 0));
        findViewById(R.id.profile_bt_logout).setOnClickListener(new ProfileClickListener(this, 1));
        findViewById(R.id.profile_bt_avatar_edit).setOnClickListener(new ProfileClickListener(this, 2));
        avatarView.setOnClickListener(new ProfileClickListener(this, 3));
        findViewById(R.id.profile_ad_free_plan_bt).setOnClickListener(new ProfileClickListener(this, 4));
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_profile;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Fetched again on every resume, so the screen shows current data after coming back to it.
        HttpClient.get(ApiCache.buildUrl("/users/" + App.session.gid), new ResponseHandler(23, new ProfileCallback(this, 0)));
    }

    public final void saveProfile() {
        showProgress("Saving...");
        // Only the values in user are sent; nothing is read from the input fields here, so they
        // must be copied into user before this runs.
        ProfileData profile = user;
        ProfileCallback callback = new ProfileCallback(this, 1);
        JSONObject object = new JSONObject();
        try {
            object.put("gid", profile.gid);
            object.put("name", profile.name);
            object.put("email", profile.email);
            object.put("pass", profile.password);
            // subscribed is sent as the string "1" or "0".
            object.put("subscribed", profile.subscribed ? "1" : "0");
        } catch (Exception e) {
            e.printStackTrace();
            // A failure while building the JSON reaches the same callback as a failed request,
            // with code -100, and nothing is sent.
            callback.onError("Unable to update user with these values", -100);
            return;
        }
        HttpClient.put(ApiCache.buildUrl("/users/" + profile.gid), object.toString(), new UserJsonHandler(callback, profile, 1));
    }

    public void btRemoveTapped(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Remove Account");
        builder.setMessage("We will remove your account and your favorites. Are your sure?");
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setPositiveButton("Yes", new ConfirmDialogListener(6, this));
        builder.setNegativeButton("No", new DialogDismissListener(2));
        builder.setCancelable(true);
        builder.show();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 10 carries the source image; a null intent, such as after a cancelled pick, does
        // nothing.
        if (requestCode == 10) {
            if (data != null) {
                Uri uri = data.getData();
                // Each crop gets a new file in the cache directory, named by the current time, so
                // earlier crops are not overwritten.
                cropOutputUri = Uri.fromFile(new File(getCacheDir(), System.currentTimeMillis() + ".jpg"));
                // Square crop scaled down to at most 256 by 256; the result comes back to this
                // method with code 69.
                UCrop.of(uri, cropOutputUri).withAspectRatio(1, 1).withMaxResultSize(256, 256).start(this);
            }
        } else if (requestCode == 69 && resultCode == RESULT_OK) {
            final Uri resultUri = UCrop.getOutput(data);
            avatarView.setImageURI(cropOutputUri);
            try {
                Bitmap bm = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), resultUri);
                showProgress("Uploading...");
                // Encoding runs on its own thread, and the handler it is given is bound to the
                // main looper.
                new ImageEncodeThread(this, bm, new Handler(Looper.getMainLooper())).start();
            } catch (IOException e) {
                e.printStackTrace();
                e.getLocalizedMessage();
                // The bitmap is read before showProgress, so a read failure starts no upload and
                // leaves no progress message up.
                showMessage("We can't retrieve the image");
            }
        }

    }
}
