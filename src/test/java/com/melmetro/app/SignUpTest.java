/*
 * Runs SignUpActivity against the test server, with a fresh form built in setUp after the server
 * starts. fill() enters every field and taps sign up; check() then waits for one message on the
 * screen. The tests cover the order of the field rules, a new account that is signed in and opens
 * MainActivity, and the offer to upload reading progress that was stored locally before sign-up.
 */
package com.melmetro.app;

import static org.junit.Assert.*;

import android.view.*;
import android.widget.*;

import androidx.appcompat.app.AlertDialog;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.db.DatabaseHelper;
import font.Prefs;

import java.io.InputStream;
import java.net.URL;
import storage.BookHistoryClient;

@RunWith(RobolectricTestRunner.class)
public class SignUpTest {
    /**
     * Built in setUp after StandIn.start, so each test gets a new form aimed at a new server.
     */
    SignUpActivity signUp;

    @Before
    public void setUp() {
        StandIn.start();
        signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
    }

    @Test
    public void statsShowAndFieldChecksRunInOrder() throws Exception {
        // The label is built from the server's own count: a count of 42 expects "Books: 42".
        String books = "Books: " + new JSONObject(StandIn.api("/stats")).getInt("books");
        assertTrue(StandIn.waitFor(() -> shows(books)));
        // Each call fixes one more field: an empty confirmation fails the required rule first,
        // even though the nick and password are also too short.
        check("abc", "a@b.com", "short", "", true, "All the fields are required");
        // A three-character nick fails before the short password is checked.
        check("abc", "a@b.com", "short", "other", true, "The nick be at least 4 characters");
        check("abcd", "a@b.com", "short", "other", true, "The password must be at least 8 characters");
        // "password9" has 9 characters and passes the length rule, but differs from the
        // confirmation.
        check("abcd", "a@b.com", "password9", "other", false, "The passwords do not match");
        // With the passwords matching, the unticked 18+ box is the only fault left.
        check("abcd", "a@b.com", "password9", "password9", false, "You must be +18 years old");
        // Every local rule passes here, so this message comes from the server refusing an address
        // already in use.
        check("abcd", "reader@example.com", "password9", "password9", true, "This email is already in use. Use another one.");
        // None of the failed attempts may leave a session.
        assertEquals("", App.session.gid);
    }

    @Test
    public void newAccountIsCreatedAndSignedIn() throws Exception {
        ((CheckBox) signUp.findViewById(R.id.signup_ch_autologin)).setChecked(true);
        // Success must sign in, open MainActivity, keep a token, store autologin from the ticked
        // box, and leave the new user on the server.
        fill("Walker", "walker@example.com", "password9", "password9", true);
        assertTrue(StandIn.waitFor(() -> !App.session.gid.isEmpty()));
        assertEquals(MainActivity.class.getName(), StandIn.next(signUp).getComponent().getClassName());
        assertFalse(App.session.token.isEmpty());
        assertTrue(Prefs.preferences.getBoolean("autologin", false));
        assertTrue(StandIn.api("/users/" + App.session.gid).contains("walker@example.com"));
    }

    @Test
    public void localChaptersAreOfferedAndSynced() throws Exception {
        ((DatabaseHelper) BookHistoryClient.instance.target).getWritableDatabase().execSQL(
                "insert into books_progress (book_gid, chapters) values (?, ?)", new Object[]{"102", "[\"1081\"]"});
        // The progress row inserted above exists before sign-up, so after the account is made the
        // app asks whether to upload it.
        fill("Walker", "walker@example.com", "password9", "password9", true);
        assertTrue(StandIn.waitFor(() -> AlertDialog.class.isInstance(ShadowDialog.getLatestDialog())));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After the upload is accepted, the local progress table must end up empty.
        assertTrue(StandIn.waitFor(() -> BookHistoryClient.instance.getBooksProgress().isEmpty()));
        assertEquals(MainActivity.class.getName(), StandIn.next(signUp).getComponent().getClassName());
        // Spaces are removed, so only the content of the server's chapter list is compared.
        assertEquals("[\"1081\"]", StandIn.api("/users/" + App.session.gid + "/books/102/chapters_readed").replace(" ", ""));
    }

    /**
     * Only fills and taps; callers wait for the outcome themselves.
     */
    private void fill(String nick, String email, String pass, String confirm, boolean adult) {
        signUp.nickField.setText(nick);
        signUp.emailField.setText(email);
        signUp.passwordField.setText(pass);
        signUp.confirmPasswordField.setText(confirm);
        ((CheckBox) signUp.findViewById(R.id.signup_ch_18years)).setChecked(adult);
        signUp.findViewById(R.id.signup_bt_signup).performClick();
    }

    private void check(String nick, String email, String pass, String confirm, boolean adult, String message) {
        fill(nick, email, pass, confirm, adult);
        assertTrue(message, StandIn.waitFor(() -> shows(message)));
    }

    /**
     * Exact text match in the activity window only; dialogs are not searched.
     */
    private boolean shows(String message) {
        return StandIn.find(signUp.getWindow().getDecorView(), message) != null;
    }

}
