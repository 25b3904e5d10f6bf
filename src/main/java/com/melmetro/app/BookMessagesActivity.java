/*
 * Shows the full comment list for one book, page by page, with a paginator view and a dialog for
 * posting a new comment. onResume loads page 1 every time the screen returns to the foreground.
 * The paginator gets a BookMessagesLoadPageListener bound to this activity, and loadMessagePage
 * requests any page by number. Signed-out users who try to post are sent to login instead.
 */
package com.melmetro.app;

import android.app.Dialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.delegate.DelayedRunnable;

import app.api.ApiCache;
import app.api.BookApi;
import app.api.HttpClient;
import app.async.ResponseHandler;
import app.listeners.MessagesCallback;
import app.listeners.SendMessageClickListener;
import app.model.Comment;
import paging.BookMessagesLoadPageListener;
import app.ui.BaseActivity;
import app.ui.CommentAdapter;
import app.ui.PageAdapter;

public class BookMessagesActivity extends BaseActivity {
    public static final int STATE_DEFAULT;

    static {
        STATE_DEFAULT = 0;
    }

    /**
     * Read from the "book_gid" extra, which BookActivity sets when it opens this screen.
     */
    public String bookGid;

    public TextView emptyView;
    public RecyclerView messagesView;
    public PageAdapter paginator;
    public CommentAdapter messagesAdapter;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_messages;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        bookGid = getIntent().getStringExtra("book_gid");
        messagesAdapter = new CommentAdapter(this);

        messagesView = findViewById(R.id.rv_messages);
        messagesView.setLayoutManager(new LinearLayoutManager(this));
        messagesView.setItemAnimator(new DefaultItemAnimator());
        messagesView.setAdapter(messagesAdapter);

        emptyView = findViewById(R.id.msg_no_entries);

        paginator = new PageAdapter((RecyclerView) findViewById(R.id.paginator), new BookMessagesLoadPageListener(this));

        completeSetup();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Loading in onResume instead of onCreate means every return to this screen resets the
        // list to page 1.
        loadMessagePage(1);
    }

    /**
     * The page is sent as given, so page 3 produces "/books/{gid}/messages?page=3". App.loadCount
     * goes up once per call.
     */
    public final void loadMessagePage(int page) {
        App.loadCount++;
        showLoading();
        String gid = bookGid;
        HttpClient.get(ApiCache.buildUrl("/books/" + gid + "/messages?page=" + page), new ResponseHandler(19, new MessagesCallback(this, 0)));
    }

    @Override
    public final boolean onContextItemSelected(MenuItem menuItem) {
        CommentAdapter commentAdapter = messagesAdapter;
        // selectedPosition must point at the comment whose context menu was opened.
        Comment comment = (Comment) commentAdapter.comments
                .get(commentAdapter.selectedPosition);

        switch (menuItem.getItemId()) {
            case 1:
                BookApi.reportMessageSpam(bookGid, comment.id, new MessagesCallback(this, 1));
                break;
            case 2:
                BookApi.reportUserSpam(comment.userGid, new MessagesCallback(this, 2));
                break;
        }
        return super.onContextItemSelected(menuItem);
    }

    public void btAddTapped(View view) {
        // Signed-out users go to login and never see the dialog.
        if (App.session.gid.equals("")) {
            startActivity(LoginActivity.createIntent(BookMessagesActivity.this));
            return;
        } // If user tapped add message button


        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_send_comment);

        ImageButton button = (ImageButton) dialog.findViewById(R.id.post_msg_bt);
        TextView textView = (TextView) dialog.findViewById(R.id.post_msg_content);
        ProgressBar circle = (ProgressBar) dialog.findViewById(R.id.progress);

        // The runnable is posted to the main thread with a 200 ms delay, so it cannot run before
        // dialog.show() below has returned.
        textView.postDelayed(new DelayedRunnable(this, 5, textView), 200L);
        // The send listener receives the text view, the progress circle and the dialog together
        // with this activity.
        button.setOnClickListener(new SendMessageClickListener(this, textView, circle, dialog));

        dialog.show();
    }
}
