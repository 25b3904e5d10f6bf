/*
 * Robolectric tests of the book comments screen. They cover paging through 10 comments at a time,
 * the empty notice, posting with a length check after a login redirect, and the context menu that
 * reports a comment or its author. open builds the screen for a book gid and waits until its
 * loading indicator is gone. Results are checked in the adapter, the view tree and the server's
 * comment and report data.
 */
package com.melmetro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CommentsTest {
    @Before
    public void setUp() {
        StandIn.start();
    }

    private BookMessagesActivity open(String gid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookMessagesActivity.class).putExtra("book_gid", gid);
        BookMessagesActivity activity = Robolectric.buildActivity(BookMessagesActivity.class, intent).setup().get();
        // Waits until the loading view is gone, which the tests take as the first page having
        // arrived.
        assertTrue(StandIn.waitFor(() -> activity.findViewById(R.id.loading).getVisibility() == View.GONE));
        return activity;
    }

    /** Book 102: 25 comments in pages of 10; book 104 has none: the notice. */
    @Test
    public void commentsPageByPageAndEmptyNotice() {
        BookMessagesActivity activity = open("102");
        // The first page holds 10 of book 102's comments, and each item has its own id.
        assertEquals(10, activity.messagesAdapter.getItemCount());
        assertTrue(activity.messagesAdapter.getItemId(0) != activity.messagesAdapter.getItemId(1));
        assertEquals(View.GONE, activity.emptyView.getVisibility());
        // Page 3 of 25 comments holds the remaining 5.
        SearchTest.clickPage(activity, 3);
        assertTrue(StandIn.waitFor(() -> activity.messagesAdapter.getItemCount() == 5));

        BookMessagesActivity empty = open("104");
        assertEquals(0, empty.messagesAdapter.getItemCount());
        assertEquals(View.VISIBLE, empty.emptyView.getVisibility());
    }

    /** Logged out the add button opens login; logged in a short text is refused, a longer one posted. */
    @Test
    public void postComment() {
        BookMessagesActivity activity = open("104");
        View root = activity.getWindow().getDecorView();
        // The add button is found by its text in the window. The same view is clicked again after
        // signing in.
        View add = StandIn.find(root, "Add comment");
        add.performClick();
        assertEquals(LoginActivity.class.getName(), StandIn.next(activity).getComponent().getClassName());

        StandIn.signIn();
        add.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView text = dialog.findViewById(R.id.post_msg_content);
        View send = dialog.findViewById(R.id.post_msg_bt);
        // "Nice" is refused with the screen's "to short" text, and the dialog stays open.
        text.setText("Nice");
        send.performClick();
        assertTrue(StandIn.waitFor(() -> StandIn.find(root, "The message is to short.") != null));
        assertTrue(dialog.isShowing());
        text.setText("A fine first comment");
        send.performClick();
        // A longer text closes the dialog, puts one item in the adapter and reaches the server's
        // message list.
        assertTrue(StandIn.waitFor(() -> !dialog.isShowing() && activity.messagesAdapter.getItemCount() == 1));
        assertTrue(StandIn.api("/books/104/messages").contains("A fine first comment"));
    }

    /** The context menu of a long-pressed comment reports the comment (1) or its author (2). */
    @Test
    public void contextMenuReportsCommentOrUser() {
        BookMessagesActivity activity = open("102");
        RecyclerView list = activity.messagesView;
        // Measuring and laying out the list creates its children. A long press on child 1 sets the
        // adapter's selected position to 1.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        list.getChildAt(1).performLongClick();
        assertEquals(1, activity.messagesAdapter.selectedPosition);
        app.model.Comment comment = activity.messagesAdapter.comments.get(1);

        // Item 1 reports the selected comment and item 2 reports its author. Each is counted once
        // by the server, then "Done!" is shown.
        activity.onContextItemSelected(new RoboMenuItem(1));
        assertTrue(StandIn.waitFor(() -> StandIn.server.spamReports("comment", comment.id) == 1));
        activity.onContextItemSelected(new RoboMenuItem(2));
        assertTrue(StandIn.waitFor(() -> StandIn.server.spamReports("user", comment.userGid) == 1));
        assertTrue(StandIn.waitFor(() -> StandIn.find(activity.getWindow().getDecorView(), "Done!") != null));
    }

}
