/*
 * Robolectric tests of LoginActivity, which setUp() builds fresh after StandIn.start(). logIn()
 * fills the email and password fields and clicks the login button. Each test then polls with
 * StandIn.waitFor for the expected message, dialog or finish. shows() searches the window's decor
 * view for a text through StandIn.find. One test seeds the local books_progress table, then checks
 * that login merges those chapters into the server's list and empties the local table.
 */
package com.melmetro.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.*;
import android.widget.*;

import androidx.appcompat.app.AlertDialog;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;

import app.db.DatabaseHelper;
import font.Prefs;
import storage.BookHistoryClient;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    LoginActivity login;

    @Before
    public void setUp() {
        StandIn.start();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @Test
    public void knownUserLogsInAndStatsShow() throws Exception {
        // The expected counts come from the server's own /stats answer instead of fixed numbers.
        JSONObject stats = new JSONObject(StandIn.api("/stats"));
        String users = "Users: " + stats.getInt("users"), books = "Books: " + stats.getInt("books");
        assertTrue(StandIn.waitFor(() -> shows(users) && shows(books)));
        // With "remember" checked, a successful login sets "autologin" and leaves the email to be
        // prefilled on the next LoginActivity.
        login.rememberCheckBox.setChecked(true);
        logIn("reader@example.com", "password1");
        assertTrue(StandIn.waitFor(login::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // "1" is the gid the server gives this account, and the /users/1 path in the import test
        // relies on the same value.
        assertEquals("1", App.session.gid);
        assertTrue(App.session.token.length() > 0);
        assertTrue(Prefs.preferences.getBoolean("autologin", false));
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("reader@example.com", again.emailField.getText().toString());
    }

    @Test
    public void emptyFieldsAndWrongCredentialsShowTheirMessages() {
        // An empty password is caught with its own message; then a wrong password brings the
        // server's credentials error.
        logIn("reader@example.com", "");
        assertTrue(StandIn.waitFor(() -> shows("Set the email and password")));
        logIn("reader@example.com", "wrongpass");
        assertTrue(StandIn.waitFor(() -> shows("Wrong email or password")));
    }

    @Test
    public void forgotPasswordSendsTheEmail() {
        // Each call opens a new forgot-password dialog. An unknown email and a known one bring
        // different messages.
        forgot("nobody@example.com");
        assertTrue(StandIn.waitFor(() -> shows("No user found with this email")));
        forgot("newbie@example.com");
        assertTrue(StandIn.waitFor(() -> shows("Email sent")));
    }

    @Test
    public void signUpLinkOpensSignUp() {
        login.findViewById(R.id.login_bt_signup).performClick();
        assertEquals(SignUpActivity.class.getName(), StandIn.next(login).getComponent().getClassName());
    }

    @Test
    public void localReadChaptersAreImported() throws Exception {
        ((DatabaseHelper) BookHistoryClient.instance.target).getWritableDatabase().execSQL(
                "insert into books_progress (book_gid, chapters) values (?, ?)", new Object[]{"101", "[\"1010\",\"1011\"]"});
        // The pending local progress makes login ask in an AlertDialog before finishing, and the
        // positive button confirms the import.
        logIn("reader@example.com", "password1");
        assertTrue(StandIn.waitFor(() -> AlertDialog.class.isInstance(ShadowDialog.getLatestDialog())));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(StandIn.waitFor(login::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // The server already held chapters 1001 to 1003 for book 101, and the two local ones are
        // appended. Spaces are stripped, so JSON formatting can't affect the match.
        assertEquals("[\"1001\",\"1002\",\"1003\",\"1010\",\"1011\"]", StandIn.api("/users/1/books/101/chapters_readed").replace(" ", ""));
        assertTrue(BookHistoryClient.instance.getBooksProgress().isEmpty());
    }

    private void logIn(String email, String password) {
        login.emailField.setText(email);
        login.passwordField.setText(password);
        login.findViewById(R.id.login_bt_login).performClick();
    }

    private void forgot(String email) {
        login.findViewById(R.id.login_bt_forgot).performClick();
        // The latest dialog is the one the forgot button has just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.remember_email)).setText(email);
        dialog.findViewById(R.id.remember_btsend).performClick();
    }

    private boolean shows(String message) {
        return StandIn.find(login.getWindow().getDecorView(), message) != null;
    }

}
