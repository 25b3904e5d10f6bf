/*
 * Drives ProfileActivity against the API server that StandIn starts fresh before each test. Each
 * test signs in with the app's own login code, builds the activity, waits for the profile to load,
 * and then works the screen by clicks and field edits. Results are checked on screen, in
 * App.session and Prefs, and in the server's own record, which user() and deleteUser() reach over
 * plain HTTP without going through the app. The avatar tests chain three results: the picker
 * result, a real UCropActivity run on the profile's crop intent, and the crop result handed back,
 * which leads to the upload.
 */
package com.melmetro.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.*;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.yalantis.ucrop.UCropActivity;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;

import javax.imageio.ImageIO;

import font.Prefs;

/**
 * The shadow is registered for the whole class, so every test, not only the avatar ones, sees
 * content URIs without file descriptors.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProfileTest.StreamOnlyResolver.class)
public class ProfileTest {
    /** Host part: Robolectric decodes no file descriptors, so ImageDecoder falls back to a stream. */
    @Implements(ContentResolver.class)
    public static class StreamOnlyResolver extends ShadowContentResolver {
        /**
         * Fails for any URI and mode, with the URI as the message.
         */
        @Implementation
        protected AssetFileDescriptor openAssetFileDescriptor(Uri uri, String mode) throws FileNotFoundException {
            throw new FileNotFoundException(uri.toString());
        }
    }

    /**
     * Set by open() or directly by a test; find() and the helpers always read the activity built
     * last.
     */
    ProfileActivity profile;

    @Before
    public void setUp() {
        // A new server store per test keeps edits such as a renamed or deleted user from reaching
        // the next test.
        StandIn.start();
    }

    @Test
    public void profileLoadsAndSaves() throws Exception {
        open("reader@example.com", "password1");
        assertEquals("Reader", profile.nickInput.getText().toString());
        // Both lines must come from the loaded profile of the verified user, since open() has
        // already waited for the email field to fill.
        assertNotNull(find("Account verified"));
        assertNotNull(find("No Ad Free active plan"));
        profile.nickInput.setText("Reader Two");
        profile.findViewById(R.id.profile_bt_save).performClick();
        // Finishing is taken as the sign that the save went through; only then is the name read
        // back from the server.
        assertTrue(StandIn.waitFor(profile::isFinishing));
        assertEquals("Reader Two", user().getString("name"));
    }

    @Test
    public void saveChecksRunInOrderThenEmailChangeIsConfirmed() throws Exception {
        open("reader@example.com", "password1");
        // Each call makes one more field valid, so each message proves its rule runs before the
        // next: here the nick is empty while the password is also short, and only the
        // required-fields message may show.
        check("", "reader@example.com", "short", "x", "All the fields are required");
        // The address has no dot part and the nick "Re" is also short, so the email rule must come
        // before the nick-length rule.
        check("Re", "reader@example", "short", "x", "Invalid email address");
        check("Re", "reader@example.com", "short", "x", "The nick be at least 4 characters");
        check("Reader", "reader@example.com", "short", "x", "The password must be at least 8 characters");
        check("Reader", "reader@example.com", "password1", "password2", "The passwords do not match");
        // Every field is valid, but the email differs from the signed-in one, so saving asks for
        // confirmation first.
        check("Reader", "reader2@example.com", "password1", "password1", "Email address changed");
        yes();
        assertTrue(StandIn.waitFor(profile::isFinishing));
        assertEquals("reader2@example.com", user().getString("email"));
        // Changing the email on the server clears its verified flag.
        assertEquals(0, user().getInt("verified"));
    }

    @Test
    public void logoutAndAdFreePlan() {
        open("reader@example.com", "password1");
        profile.findViewById(R.id.profile_ad_free_plan_bt).performClick();
        // StandIn.next pops the intent that the ad-free button started.
        assertEquals(RemoveAdsActivity.class.getName(), StandIn.next(profile).getComponent().getClassName());
        profile.findViewById(R.id.profile_bt_logout).performClick();
        // Logout is checked without waiting, so it must finish the activity and clear the session
        // inside the click itself.
        assertTrue(profile.isFinishing());
        assertEquals("", App.session.gid);
        // The stored "user" JSON is rewritten with an empty gid, not removed.
        assertTrue(Prefs.getString("user").contains("\"gid\":\"\""));
    }

    @Test
    public void removeAccountAfterConfirmation() throws Exception {
        open("reader@example.com", "password1");
        // The removal asks first; find() also searches the latest dialog, and yes() accepts it.
        find("Remove account").performClick();
        yes();
        assertTrue(StandIn.waitFor(profile::isFinishing));
        assertEquals("", App.session.gid);
        // After removal the server's record reports gid "0".
        assertEquals("0", user().getString("gid"));
    }

    @Test
    public void removedUserIsReported() throws Exception {
        // The app keeps a signed-in session for a user the server has just deleted, so loading the
        // profile fails with the removed message.
        StandIn.signIn();
        deleteUser();
        profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        assertTrue(StandIn.waitFor(() -> find("This user is removed or banned") != null));
    }

    @Test
    public void verifyEmailRequest() {
        // This account is not verified, so the profile offers the verify link.
        open("newbie@example.com", "password2");
        find("Tap here to verify your email").performClick();
        yes();
        assertTrue(StandIn.waitFor(() -> find("We have send an email to verify your account.") != null));
        // A request time greater than zero stored under lastVerifyRequest marks that the request
        // was sent.
        assertTrue(Prefs.preferences.getLong("lastVerifyRequest", 0) > 0);
    }

    @Test
    public void avatarIsCroppedUploadedAndShown() throws Exception {
        // The avatar host points at the test server, so the uploaded file can be downloaded back
        // into the view.
        App.config.hostAvatars = StandIn.server.baseUrl() + "/avatars/";
        open("reader@example.com", "password1");
        File crop = pickAndCrop();
        // The session avatar becomes non-empty only after upload and must match the server's
        // value; the local crop file is gone either way.
        assertTrue(StandIn.waitFor(() -> !App.session.avatar.isEmpty()));
        assertEquals(user().getString("avatar"), App.session.avatar);
        assertFalse(crop.exists());
        // The shown bitmap is 96 pixels wide, not the 256 of the crop.
        assertTrue(StandIn.waitFor(() -> profile.avatarView.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) profile.avatarView.getDrawable()).getBitmap().getWidth() == 96));
    }

    @Test
    public void cancelledCropUploadsNothing() throws Exception {
        open("reader@example.com", "password1");
        profile.findViewById(R.id.profile_bt_avatar_edit).performClick();
        ShadowActivity shadow = shadowOf(profile);
        // The picker result names picked.png, but the crop request is answered with
        // RESULT_CANCELED without running the crop screen.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(profile.getCacheDir(), "picked.png"))));
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // A cancelled crop opens no dialog and leaves the session avatar empty.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("", App.session.avatar);
    }

    @Test
    public void failedAvatarUploadDeletesTheLocalFile() throws Exception {
        open("reader@example.com", "password1");
        // The user is deleted after the profile has loaded, so only the upload meets the server
        // error.
        deleteUser();
        File crop = pickAndCrop();
        assertTrue(StandIn.waitFor(() -> find("Server error. Try again or contact us") != null));
        assertFalse(crop.exists());
        assertEquals("", App.session.avatar);
    }

    /**
     * setup() runs create, start and resume; the wait on the email field ensures the profile
     * request was answered before the test goes on.
     */
    private void open(String email, String password) {
        StandIn.signIn(email, password);
        profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        assertTrue(StandIn.waitFor(() -> profile.emailInput.getText().toString().equals(email)));
    }

    /** Picks a 400x300 image and runs the crop screen with the Intent the profile fires. */
    private File pickAndCrop() throws Exception {
        // The click starts the picker for a result, and the test replies to that request itself.
        profile.findViewById(R.id.profile_bt_avatar_edit).performClick();
        ShadowActivity shadow = shadowOf(profile);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        File picked = new File(profile.getCacheDir(), "picked.png");
        // A black 400x300 PNG written into the cache dir serves as the picked image.
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", picked);
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // Accepting the picked image makes the profile start a second request, the crop, whose
        // intent carries its settings to UCropActivity.
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, request.intent).setup().get();
        // The output is read right after setup, so uCrop is expected to have written
        // profile.cropOutputUri by then.
        File crop = new File(profile.cropOutputUri.getPath());
        BufferedImage cropped = ImageIO.read(crop);
        // The 4:3 source comes out as a 256x256 square.
        assertEquals(256, cropped.getWidth());
        assertEquals(256, cropped.getHeight());
        // Passing uCrop's own result code and intent back to the profile starts the upload; the
        // crop file is returned so callers can check that it gets deleted.
        shadow.receiveResult(request.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        return crop;
    }

    /**
     * Fills all four fields, taps save and waits up to 10 s for the message on screen or in a
     * dialog; the message is also the failure text.
     */
    private void check(String nick, String email, String pass, String confirm, String message) {
        profile.nickInput.setText(nick);
        profile.emailInput.setText(email);
        profile.passwordInput.setText(pass);
        profile.confirmPasswordInput.setText(confirm);
        profile.findViewById(R.id.profile_bt_save).performClick();
        assertTrue(message, StandIn.waitFor(() -> find(message) != null));
    }

    /**
     * Expects the latest dialog to be an AndroidX AlertDialog that is still open; if there is
     * none, or it has another type, this throws.
     */
    private void yes() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** The view showing this text, in the screen or else in the latest dialog. */
    private View find(String text) {
        // Searches the screen first, and the latest dialog only when the screen has no match and a
        // dialog exists.
        View found = StandIn.find(profile.getWindow().getDecorView(), text);
        return found != null || ShadowDialog.getLatestDialog() == null ? found
                : StandIn.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    /**
     * Reads the server's JSON for user 1, the record of the account these tests sign in as,
     * without the app or its cache.
     */
    private static JSONObject user() throws Exception {
        try (InputStream in = new URL(StandIn.server.baseUrl() + "/users/1").openStream()) {
            return new JSONObject(new String(in.readAllBytes(), "UTF-8"));
        }
    }

    /**
     * DELETE on the same record; anything but 200 fails the test at once.
     */
    private static void deleteUser() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(StandIn.server.baseUrl() + "/users/1").openConnection();
        c.setRequestMethod("DELETE");
        assertEquals(200, c.getResponseCode());
    }
}
