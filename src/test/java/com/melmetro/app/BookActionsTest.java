/*
 * Robolectric tests of the actions on the book screen. They cover like and favourite toggles,
 * checked both in the button background and in the server's lists, and the rating dialog. They
 * also cover login redirects when signed out, report dialogs, the buttons that open other screens,
 * the comment permission and a server error. Each test goes through open, which optionally signs
 * in, builds BookActivity for a gid and waits for the book and its first comment page. The helpers
 * click, selected, message and next all work on the shared activity field that open sets.
 */
package com.melmetro.app;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import model.BookDetail;
import ui.BookSource;

@RunWith(RobolectricTestRunner.class)
public class BookActionsTest {
    /**
     * Set by open and read by every helper, so open must run before the others.
     */
    private BookActivity activity;

    @Before
    public void setUp() {
        StandIn.start();
    }

    /** Like, unlike, unfavourite, favourite. */
    @Test
    public void likeAndFavourite() throws Exception {
        open("101", true);
        int likes = activity.book.likeCount;
        // A like raises the shown count by exactly one, and the like appears in the server's list
        // for user 1 as the quoted gid.
        click(R.id.book_bt_like);
        assertTrue(StandIn.waitFor(() -> selected(R.id.book_bt_like)));
        assertTrue(StandIn.api("/users/1/books/likes").contains("\"101\""));
        assertEquals(String.valueOf(likes + 1), ((TextView) activity.findViewById(R.id.book_likes)).getText());
        click(R.id.book_bt_like);
        assertTrue(StandIn.waitFor(() -> !selected(R.id.book_bt_like)));
        assertFalse(StandIn.api("/users/1/books/likes").contains("\"101\""));

        // Book 101 starts out favourited for this account. The first click therefore removes it
        // and the second adds it back.
        click(R.id.book_bt_favorite);
        assertTrue(StandIn.waitFor(() -> !selected(R.id.book_bt_favorite)));
        assertFalse(StandIn.api("/users/1/books/favorites").contains("\"101\""));
        click(R.id.book_bt_favorite);
        assertTrue(StandIn.waitFor(() -> selected(R.id.book_bt_favorite)));
        assertTrue(StandIn.api("/users/1/books/favorites").contains("\"101\""));
    }

    /** Rate dialog from the user's rate (4); the new average is shown. */
    @Test
    public void rateShowsNewAverage() throws Exception {
        open("101", true);
        click(R.id.book_bt_rate);
        Dialog dialog = ShadowDialog.getLatestDialog();
        RatingBar bar = dialog.findViewById(R.id.dialog_rating_bar);
        // The dialog opens at the rating already stored for the user, 4.
        assertEquals(4f, bar.getRating(), 0f);
        bar.setRating(2);
        // The key press moves the rating the way user input would, which is what leads to the rate
        // being sent.
        bar.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        TextView rates = activity.findViewById(R.id.book_rates);
        // The current text is captured first so the wait can detect the change to the new average.
        String shown = rates.getText().toString();
        assertTrue(StandIn.waitFor(() -> !shown.equals(rates.getText().toString())));
        // The server's rates string is passed through Float and back, for example "3.50" becomes
        // "3.5", to match how the screen formats it.
        assertEquals(String.valueOf(Float.parseFloat(new JSONObject(StandIn.api("/books/101")).getString("rates"))), rates.getText().toString());
    }

    /** Logged out: like, favourite, rate ask login; a report (4+ characters) is sent. */
    @Test
    public void loggedOutActionsAndReport() {
        open("101", false);
        // Each of the three actions, when signed out, only opens the login screen.
        for (int id : new int[]{R.id.book_bt_like, R.id.book_bt_favorite, R.id.book_bt_rate}) {
            click(id);
            next(LoginActivity.class);
        }
        click(R.id.book_bt_flag);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText text = dialog.findViewById(R.id.flag_content);
        // "bad" has three characters, below the four required. The dialog stays open and shows the
        // fill-in message.
        text.setText("bad");
        dialog.findViewById(R.id.flag_bt_send).performClick();
        assertTrue(StandIn.waitFor(() -> "Please, fill the reason of your report".equals(message())));
        assertTrue(dialog.isShowing());
        text.setText("Pages are missing");
        dialog.findViewById(R.id.flag_bt_send).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(StandIn.waitFor(() -> "Report sent".equals(message())));
        // Only the accepted second text reaches the server, so the book's report list holds
        // exactly one entry.
        assertEquals("[Pages are missing]", StandIn.server.flagContents("101").toString());
    }

    /** Author, tag, chapter and read buttons open their screens. */
    @Test
    public void buttonsOpenScreens() {
        open("101", true);
        click(R.id.book_bt_author);
        // The author button opens search with the author's name, and the first tag opens the list
        // screen for that tag.
        assertEquals(activity.book.author, next(BooksSearchActivity.class).getStringExtra("author"));
        ((ViewGroup) activity.findViewById(R.id.book_tags)).getChildAt(0).performClick();
        Intent next = next(BooksActivity.class);
        assertEquals(BookSource.tag, next.getSerializableExtra("book_source"));
        assertEquals(activity.book.tags.get(0).id, next.getStringExtra("tag"));

        ((ViewGroup) activity.findViewById(R.id.book_chapters)).findViewWithTag("1080").performClick();
        // The chapter button tagged "1080" opens the reader with that chapter gid and the book's
        // details.
        next = next(PagesVerticalActivity.class);
        assertEquals("1080", next.getStringExtra("chapter_gid"));
        assertEquals("101", ((BookDetail) next.getSerializableExtra("book_details")).gid);
        // read opens the first chapter not read (1001-1003 are)
        assertTrue(StandIn.waitFor(() -> activity.selectedChapters.size() == 3));
        click(R.id.book_bt_play);
        assertEquals("1004", next(PagesVerticalActivity.class).getStringExtra("chapter_gid"));
    }

    /** Comments open for a verified user; an unverified one sees the notice. */
    @Test
    public void commentsButton() {
        // The default account may open comments for book 102. After signing in as the unverified
        // account, the same click starts no screen and shows the notice.
        open("102", true);
        click(R.id.book_bt_message);
        assertEquals("102", next(BookMessagesActivity.class).getStringExtra("book_gid"));

        StandIn.signIn("newbie@example.com", "password2");
        click(R.id.book_bt_message);
        assertNull(StandIn.next(activity));
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("Only verified accounts can publish comments. Verify on Profile screen.",
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
    }

    /** The context menu reports the long-pressed comment, or its user. */
    @Test
    public void reportCommentOrUser() {
        open("102", false);
        ViewGroup list = activity.findViewById(R.id.rv_messages);
        // The list has to be laid out before it has children to long-press. Item 1 becomes the
        // selected comment.
        list.layout(0, 0, 1000, 2000);
        list.getChildAt(1).performLongClick();
        String id = activity.messagesAdapter.comments.get(1).id;
        String user = activity.messagesAdapter.comments.get(1).userGid;
        // Menu item 1 reports the comment and item 2 reports its author. Each is counted once by
        // the server.
        activity.onContextItemSelected(new RoboMenuItem(1));
        assertTrue(StandIn.waitFor(() -> StandIn.server.spamReports("comment", id) == 1));
        assertTrue(StandIn.waitFor(() -> "Done!".equals(message())));
        activity.onContextItemSelected(new RoboMenuItem(2));
        assertTrue(StandIn.waitFor(() -> StandIn.server.spamReports("user", user) == 1));
    }

    /** A server errorCode (account removed) is shown as a message. */
    @Test
    public void serverErrorShownAsMessage() throws Exception {
        open("101", true);
        // Deleting user 1 on the server makes the next like fail with a server error code. The
        // message is shown and the liked flag stays false.
        java.net.HttpURLConnection http = (java.net.HttpURLConnection)
                new java.net.URL(StandIn.server.baseUrl() + "/users/1").openConnection();
        http.setRequestMethod("DELETE");
        assertEquals(200, http.getResponseCode());
        click(R.id.book_bt_like);
        assertTrue(StandIn.waitFor(() -> String.valueOf(message()).startsWith("We can't perform the last like action")));
        assertFalse(activity.book.liked);
    }

    /**
     * Signing in happens before the activity is built, so the screen starts with the session.
     */
    private void open(String gid, boolean signIn) {
        if (signIn) {
            StandIn.signIn();
        }
        activity = Robolectric.buildActivity(BookActivity.class,
                BookActivity.createIntent(RuntimeEnvironment.getApplication(), gid)).setup().get();
        // Waits until the requested book is shown and at least one comment page has arrived.
        assertTrue(StandIn.waitFor(() -> gid.equals(activity.book.gid) && activity.messagesAdapter.comments.pages > 0));
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private boolean selected(int id) {
        // A button counts as selected when its background was made from bt_selected.
        return Shadows.shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId() == R.drawable.bt_selected;
    }

    private String message() {
        // Looks up the snackbar text in the window. It gives null while no snackbar is shown.
        TextView text = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    private Intent next(Class<?> screen) {
        // Fails unless the next started screen is the expected one.
        Intent next = StandIn.next(activity);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

}
