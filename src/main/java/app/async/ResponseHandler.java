/*
 * Serves as a shared callback whose int mode, chosen by the constructor, decides how each method
 * treats the Object target; every method casts target to the type its mode expects, and a
 * mismatched pair fails with ClassCastException. Some constructors build the target themselves (a
 * main-looper Handler, an unfinished Task, an OkHttp connection pool, an LruCache sized from the
 * heap, a CountDownLatch), while others store what they are given. The database helpers read and
 * write book progress and history through target as a DatabaseHelper. OkHttp results are re-posted
 * to HttpClient.mainHandler. JSON and book-list callbacks parse responses into model objects and
 * then push them into the activity, view holder or callback held in target, or report failures
 * through onError.
 */
package app.async;

import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import app.model.SiteStats;

import com.google.android.material.behavior.SwipeDismissBehavior;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.sidesheet.SideSheetBehavior;
import com.melmetro.app.App;
import com.melmetro.app.BookActivity;
import com.melmetro.app.BooksSearchActivity;
import com.melmetro.app.BooksSearchByTagsActivity;
import com.melmetro.app.ProfileActivity;
import com.melmetro.app.R;

import app.delegate.DelayedRunnable;
import app.delegate.PositionClickListener;

import androidx.core.view.ViewCompat;

import app.actions.ActionListener;

import androidx.core.view.accessibility.AccessibilityViewCommand;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.WeakHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import com.google.android.gms.tasks.TaskCompletionSource;

import okhttp3.Response;
import okhttp3.Callback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.listeners.BookActivityCallback;
import app.listeners.ImageEncodeThread;
import app.listeners.SearchByTagsCallback;
import app.listeners.SessionRefreshCallback;

import app.ui.BaseActivity;
import app.ui.HomeSectionAdapter;
import app.ui.MainSectionViewHolder;
import app.ui.OnBookSelectListener;

import app.api.BookDetailCallback;
import app.api.BookListCallback;
import app.api.HttpClient;
import app.api.JsonArrayListener;
import app.api.JsonResponseListener;
import app.api.SiteStatsCallback;
import app.api.StatsCallback;
import app.api.StringCallback;
import app.api.UserCallback;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import app.image.ImageUtils;
import android.util.LruCache;

import app.model.Book;
import model.BookDetail;
import app.model.BookDetailResult;
import model.BookList;
import model.Chapter;
import app.model.Comment;
import app.model.CommentList;
import app.model.ProfileData;
import app.model.TagItem;
import app.model.TagItemList;

import okhttp3.internal.connection.RealConnectionPool;
import app.db.DatabaseHelper;
import font.Prefs;
import com.google.android.material.snackbar.Snackbar;
import okhttp3.internal.concurrent.TaskRunner;
import util.DateParser;

// Shared callback object; what each method does depends on mode.
public final class ResponseHandler implements BookListListener, BookLoadListener, ActionListener, AccessibilityViewCommand, BookListCallback,
        StringCallback, OnBookSelectListener, JsonResponseListener, JsonArrayListener, Callback {
    /**
     * The modes the code handles are 1, 3, 7, 8, 10 to 13, 15 to 22, 24 and 26 to 28. Every switch
     * sends each value it does not list to its default branch.
     */
    public int mode;
    /**
     * Its type depends on mode. For example, mode 26 holds an LruCache, mode 28 a
     * RealConnectionPool, and mode 27 a String.
     */
    public Object target;

    public ResponseHandler(MaterialButtonToggleGroup group) {
        // Resolves to the (int, Object) constructor, so the toggle group becomes target with mode
        // 3.
        this(3, group);
    }

    /**
     * Builds the target from mode alone. Mode 13 gets a Handler on the main looper, mode 16 leaves
     * target null, and mode 28 gets a pool that keeps at most 5 idle connections alive for 5
     * minutes. Any other mode gets the Task of a fresh TaskCompletionSource. That source is not
     * kept, so nothing here ever completes the task.
     */
    public ResponseHandler(int mode, int value) {
        this.mode = mode;
        if (mode == 13) {
            target = new Handler(Looper.getMainLooper());
        } else if (mode != 16) {
            if (mode != 28) {
                target = new TaskCompletionSource().getTask();
            } else {
                Prefs.checkNotNull(TimeUnit.MINUTES, "timeUnit");
                target = new RealConnectionPool(TaskRunner.INSTANCE, 5, 5L, TimeUnit.MINUTES);
            }
        }
    }

    /**
     * Stores both values as given. The caller must pair the mode with a target of the type that
     * mode's methods cast to.
     */
    public ResponseHandler(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    public ResponseHandler(Context context) {
        // Produces a mode-26 handler whose LruCache limit comes from memoryCacheSize.
        this(memoryCacheSize(context));
    }

    // A seventh of the app's heap limit, in bytes.
    private static int memoryCacheSize(Context context) {
        StringBuilder keyBuilder = ImageUtils.keyBuilder;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Tests the application's large-heap flag bit, which decides whether the larger memory
        // class applies.
        boolean largeHeap = (context.getApplicationInfo().flags & 0x100000) != 0;
        // The product is computed in long because a 2048 MB class times 1048576 would overflow
        // int. For example, a 256 MB class gives 268435456 / 7 = 38347922.
        return (int) ((largeHeap ? activityManager.getLargeMemoryClass() : activityManager.getMemoryClass()) * 1048576L / 7L);
    }

    public ResponseHandler(int maxBytes) {
        mode = 26;
        // Mode 26 holds an LruCache created with the given maximum size.
        target = new LruCache(maxBytes);
    }

    /**
     * Mode 8 sets fixed swipe tuning on the behavior, with both fractions clamped to 0..1, and
     * leaves target null. perform casts target, so a mode-8 handler used there needs target set
     * separately.
     */
    public ResponseHandler(SwipeDismissBehavior<?> behavior) {
        mode = 8;
        behavior.setStartAlphaSwipeDistance(0.1F);
        behavior.setEndAlphaSwipeDistance(0.6F);
        behavior.setSwipeDirection(0);
    }

    public ResponseHandler(SideSheetBehavior<?> behavior) {
        // Mode 7 holds the side sheet, and getScrollRange reads its expanded offset.
        mode = 7;
        target = behavior;
    }

    public ResponseHandler(Object lock) {
        // The lock argument is not stored. The target latch starts at 1, so a single countDown
        // releases every waiter.
        mode = 1;
        target = new CountDownLatch(1);
    }

    public ResponseHandler(TimeUnit unit) {
        mode = 28;
        // The unit is checked before use. The pool keeps 5 idle connections for 5 units of the
        // given TimeUnit.
        Prefs.checkNotNull(unit, "timeUnit");
        target = new RealConnectionPool(TaskRunner.INSTANCE, 5, 5L, unit);
    }

    public ResponseHandler(RealConnectionPool limiter) {
        mode = 28;
        target = limiter;
    }

    /**
     * A null or already closed cursor is a no-op, so callers may close on every path, even after
     * an early close.
     */
    public static void closeCursor(Cursor cursor) {
        if (cursor == null || cursor.isClosed()) {
            return;
        }
        cursor.close();
    }

    /**
     * Needs a DatabaseHelper target. It turns each books_progress row into a Chapter from its
     * book_gid and chapters text. On any exception it prints the trace and returns the rows read
     * so far.
     */
    public ArrayList<Chapter> getBooksProgress() {
        Cursor cursor = null;
        ArrayList<Chapter> result = new ArrayList<>();
        try {
            SQLiteDatabase db = ((DatabaseHelper) target).getReadableDatabase();
            cursor = db.rawQuery("select book_gid, chapters from books_progress", null);
            // An empty table returns the empty list at once. The second close at the end would be
            // harmless anyway.
            if (cursor.getCount() == 0) {
                closeCursor(cursor);
                return result;
            }
            cursor.moveToFirst();
            // Walks by row count, moving to the next row after each read, so row i maps to list
            // index i.
            for (int i = 0; i < cursor.getCount(); i++) {
                Chapter chapter = new Chapter(cursor.getString(0), cursor.getString(1));
                result.add(chapter);
                cursor.moveToNext();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        closeCursor(cursor);
        return result;
    }

    public void saveBookHistory(BookDetail bookDetail) {
        // Works as an upsert keyed by gid: it stamps the row with the current time, updates it if
        // present and inserts it otherwise, then trims the table.
        SQLiteDatabase db = ((DatabaseHelper) target).getWritableDatabase();
        try {
            ContentValues row = new ContentValues();
            row.put("gid", bookDetail.gid);
            row.put("title", bookDetail.title);
            row.put("cover", bookDetail.coverUrl);
            // This fixed, zero-padded, Locale.US format makes text order equal time order, which
            // the trim query's "order by dt desc" relies on.
            SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            row.put("dt", fmt.format(new Date()));
            int updated = db.update("books_history", row, "gid = ?", new String[]{bookDetail.gid});
            // Zero updated rows means the gid is new. insertOrThrow raises on failure, and the
            // catch below absorbs it.
            if (updated == 0) {
                db.insertOrThrow("books_history", null, row);
            }
            // Keeps only the 100 newest gids by dt. For example, with 101 rows the oldest one is
            // deleted.
            db.execSQL("delete from books_history where gid not in (select gid from books_history order by dt desc limit 100);");
        } catch (Exception ex) {
            // Any database failure is absorbed here, and the message's value is discarded, so the
            // caller sees nothing.
            ex.getLocalizedMessage();
        }
    }

    /**
     * Returns the stored chapters text for the book, parsed as a JSONArray. It returns an empty
     * array when there is no row, and on any error, malformed JSON included. Only the first
     * matching row is read.
     */
    public JSONArray getChaptersProgress(String bookGid) {
        Cursor cursor = null;
        JSONArray result = new JSONArray();
        try {
            SQLiteDatabase db = ((DatabaseHelper) target).getReadableDatabase();
            cursor = db.rawQuery("select chapters from books_progress where book_gid = ?", new String[]{bookGid});
            if (cursor.getCount() == 0) {
                closeCursor(cursor);
                return result;
            }
            cursor.moveToFirst();
            result = new JSONArray(cursor.getString(0));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        closeCursor(cursor);
        return result;
    }

    /**
     * Columns must come back as gid, title, cover in that order. On error the callback gets
     * onError and then still gets onBookList with whatever was read, possibly empty.
     */
    public void queryBooks(String sql, BookListCallback resultTarget) {
        BookList books = new BookList();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = ((DatabaseHelper) target).getReadableDatabase();
            cursor = db.rawQuery(sql, null);
            // On an empty result, moveToFirst fails and getCount is 0, so the loop is skipped and
            // an empty list is delivered.
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                Book book = new Book();
                book.gid = cursor.getString(0);
                book.title = cursor.getString(1);
                book.coverUrl = cursor.getString(2);
                books.add(book);
                cursor.moveToNext();
            }
        } catch (Exception ex) {
            // The code is the exception's hash, not a status. Its sign is arbitrary, and mode 10
            // branches on that sign.
            int code = ex.hashCode();
            resultTarget.onError(ex.getLocalizedMessage(), code);
        } finally {
            closeCursor(cursor);
        }
        // This sits after the finally block, so it runs on both paths, including after onError.
        resultTarget.onBookList(books);
    }


    @Override
    public void onError(String message, int code) {
        // Routes the failure by mode, either to a screen held in target or to the callback in
        // target.
        switch (mode) {
            case 10: {
                BooksSearchActivity activity = (BooksSearchActivity) target;
                int i = BooksSearchActivity.zero;
                activity.hideLoading();
                // A negative code shows the given text, and any other code shows a fixed message.
                // For example, -5 shows the text passed in, while 0 or 404 show the generic one.
                if (code < 0) {
                    ((BooksSearchActivity) target).showMessage(message);
                } else {
                    ((BooksSearchActivity) target).showMessage("We can't search at this moment. Try again or contact us.");
                }
                break;
            }
            case 11:
                try {
                    // The cropped image file is deleted before the message appears, so a failed
                    // upload leaves no temporary file behind. Any exception on this path is only
                    // printed.
                    if (((ImageEncodeThread) target).activity.cropOutputUri != null) {
                        File photo = new File(((ImageEncodeThread) target).activity.cropOutputUri.getPath());
                        if (photo.exists()) {
                            photo.delete();
                        }
                    }
                    ((ImageEncodeThread) target).activity.dismissProgress();
                    ((ImageEncodeThread) target).activity.showMessage("Server error. Try again or contact us");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case 12: {
                // In mode 12, target is a PositionClickListener whose own target is the
                // ProfileActivity.
                BaseActivity activity = (ProfileActivity) ((PositionClickListener) target).target;
                String[] permissions = ProfileActivity.storagePermissions;
                activity.hideLoading();
                ((ProfileActivity) ((PositionClickListener) target).target).showMessage(message);
                break;
            }
            case 15:
                try {
                    ((MainSectionViewHolder) target).progressBar.setVisibility(View.GONE);
                    ((MainSectionViewHolder) target).listView.setVisibility(View.GONE);
                    ((MainSectionViewHolder) target).messageText.setText("We can't load the content. Try again or contact us");
                    ((MainSectionViewHolder) target).messageLayout.setVisibility(View.VISIBLE);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            // Modes 17 to 22 pass the failure unchanged to the callback held in target. Modes 20
            // and 22 both cast it to BookActivityCallback.
            case 17:
                ((BookDetailCallback) target).onError(message, code);
                break;
            case 18:
                ((SiteStatsCallback) target).onError(message, code);
                break;
            case 19:
                ((StatsCallback) target).onError(message, code);
                break;
            case 20:
                ((BookActivityCallback) target).onError(message, code);
                break;
            case 21:
                ((SearchByTagsCallback) target).onError(message, code);
                break;
            case 22:
                ((BookActivityCallback) target).onError(message, code);
                break;
            // Every unlisted mode treats target as a UserCallback.
            default:
                ((UserCallback) target).onError(message, code);
                break;
        }
    }

    @Override
    public void onBookSelected(Book book) {
        // Does nothing when the adapter has no data loader; otherwise it opens BookActivity for
        // the book's gid.
        SessionRefreshCallback sessionRefreshCallback = ((HomeSectionAdapter) target).dataLoader;
        if (sessionRefreshCallback != null) {
            String gid = book.gid;
            sessionRefreshCallback.activity.startActivity(BookActivity.createIntent(sessionRefreshCallback.activity, gid));
        }
    }

    @Override
    public void onResponse(JSONArray response) {
        int mode = this.mode;

        int code;
        switch (mode) {
            // Every element needs string fields title and tag. The whole list is built before any
            // screen is touched, so one bad element reports an error and applies nothing.
            case 21:
                TagItemList tags = new TagItemList();

                try {
                    for (int i = 0; i < response.length(); ++i) {
                        TagItem item = new TagItem();
                        JSONObject tag = response.getJSONObject(i);
                        item.title = tag.getString("title");
                        item.tag = tag.getString("tag");
                        tags.add(item);
                    }

                    try {
                        BooksSearchByTagsActivity act = ((SearchByTagsCallback) target).activity;
                        int i = BooksSearchByTagsActivity.zero;
                        act.hideLoading();
                        act.tagItems = tags;
                        act.tagListAdapter.notifyDataSetChanged();
                        // If tags were already selected, the search is run again against the fresh
                        // tag list.
                        if (act.selectedTags.size() > 0) {
                            act.searchByTags();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } catch (JSONException ex) {
                    code = ex.hashCode();
                    ((SearchByTagsCallback) target).onError(ex.getLocalizedMessage(), code);
                }

                return;
            default:
                // The default mode expects an array of chapter strings. It replaces the activity's
                // selection and redraws the highlights.
                ArrayList<String> list = new ArrayList<>();

                try {
                    for (int i = 0; i < response.length(); ++i) {
                        list.add(response.getString(i));
                    }

                    ((BookActivityCallback) target).activity.selectedChapters = list;
                    ((BookActivityCallback) target).activity.highlightSelectedChapters();
                } catch (JSONException ex) {
                    code = ex.hashCode();
                    ((BookActivityCallback) target).onError(ex.getLocalizedMessage(), code);
                }

                return;
        }
    }

    public int getScrollRange() {
        // Only valid in mode 7, where target is the SideSheetBehavior.
        return ((SideSheetBehavior) this.target).getExpandedOffset();
    }


    /**
     * Mode 24 posts to a JsonResponseListener with selector 11, and every other mode posts to a
     * JsonArrayListener with selector 12. Delivery happens through HttpClient.mainHandler rather
     * than on the calling thread.
     */
    public void postFailure(IOException failure) {
        switch (this.mode) {
            case 24:
                HttpClient.mainHandler.post(new DelayedRunnable((JsonResponseListener) this.target, 11, failure));
                return;
            default:
                HttpClient.mainHandler.post(new DelayedRunnable((JsonArrayListener) this.target, 12, failure));
        }
    }

    /**
     * Same split as postFailure, with selectors 10 and 13. Here the response comes before the
     * listener in the argument list.
     */
    public void postResult(Response result) {
        switch (this.mode) {
            case 24:
                HttpClient.mainHandler.post(new DelayedRunnable(result, 10, (JsonResponseListener) this.target));
                return;
            default:
                HttpClient.mainHandler.post(new DelayedRunnable(result, 13, (JsonArrayListener) this.target));
        }
    }

    /**
     * OkHttp calls this from its own thread for enqueued calls, so nothing here touches views.
     * Both paths go through postFailure or postResult.
     */
    @Override
    public void onFailure(okhttp3.Call call, IOException failure) {
        postFailure(failure);
    }

    @Override
    public void onResponse(okhttp3.Call call, Response result) {
        postResult(result);
    }

    @Override
    public String toString() {
        // Mode 27 needs a String target. For example, "abc" becomes "<abc>".
        switch (this.mode) {
            case 27:
                return "<" + (String) this.target + ">";
            default:
                return super.toString();
        }
    }

    @Override
    public void onSuccess(String response) {
        switch (mode) {
            // The avatar upload succeeded: the response is the new avatar name. It is saved to the
            // stored profile, the cropped file is removed, and the avatar view is refreshed.
            case 11:
                try {
                    ((ImageEncodeThread) this.target).activity.user.avatar = response;
                    App.saveProfile(((ImageEncodeThread) this.target).activity.user);
                    if (((ImageEncodeThread) this.target).activity.cropOutputUri != null) {
                        File photo = new File(((ImageEncodeThread) this.target).activity.cropOutputUri.getPath());
                        if (photo.exists()) {
                            photo.delete();
                        }
                    }

                    // An empty avatar name shows the built-in user icon instead of loading from
                    // the avatar host.
                    if (((ImageEncodeThread) this.target).activity.user.avatar.equals("")) {
                        ((ImageEncodeThread) this.target).activity.avatarView.setImageResource(R.drawable.ic_user_72);
                    } else {
                        // The URL is the configured avatar host joined directly with the name. The
                        // image is resized to 96 by 96 and center-cropped.
                        RequestCreator imageRequest = Picasso.get().load(App.config.hostAvatars + ((ImageEncodeThread) this.target).activity.user.avatar);
                        imageRequest.noFade();
                        imageRequest.noPlaceholder();
                        imageRequest.resize(96, 96);
                        imageRequest.centerCrop(Gravity.CENTER);
                        imageRequest.into(((ImageEncodeThread) this.target).activity.avatarView);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // This early return skips dismissProgress below, so on this path the progress
                    // is not dismissed here.
                    return;
                }

                try {
                    ((ImageEncodeThread) this.target).activity.dismissProgress();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                return;
            default:
                // The default path confirms that a verification email was requested.
                BaseActivity activity = (ProfileActivity) ((PositionClickListener) this.target).target;
                String[] permissions = ProfileActivity.storagePermissions;
                activity.hideLoading();
                ((ProfileActivity) ((PositionClickListener) this.target).target).showMessage("We have send an email to verify your account.");
                long now = System.currentTimeMillis();
                // Stores the request time in milliseconds under lastVerifyRequest.
                Prefs.preferences.edit().putLong("lastVerifyRequest", now).apply();
        }
    }

    @Override
    public void onBookList(BookList bookList) {
        // Mode 10 fills the search screen. The default mode fills a home section's view holder.
        switch (mode) {
            case 10:
                try {
                    BooksSearchActivity activity = (BooksSearchActivity) target;
                    int i = BooksSearchActivity.zero;
                    // The result becomes the search state. The list scrolls back to the top, and
                    // the paginator takes its page count from the result.
                    activity.hideLoading();
                    ((BooksSearchActivity) target).searchState = bookList;
                    ((BooksSearchActivity) target).adapter.setBooks(((BooksSearchActivity) target).searchState);
                    ((BooksSearchActivity) target).recycler.scrollToPosition(0);
                    ((BooksSearchActivity) target).paginator.setPageCount(((BooksSearchActivity) target).searchState.pages);
                    // An empty result still replaces the list, so the old books disappear and a
                    // snackbar explains why.
                    if (((BooksSearchActivity) target).searchState.size() == 0) {
                        Snackbar.make(((BooksSearchActivity) target).recycler, "No books found with this terms", Snackbar.LENGTH_LONG).show();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return;
            default:
                try {
                    ((MainSectionViewHolder) target).adapter.setBooks(bookList);
                    ((MainSectionViewHolder) target).progressBar.setVisibility(View.GONE);
                    // For the default mode, an empty list swaps the spinner for the "No books to
                    // show" message.
                    if (bookList.size() == 0) {
                        ((MainSectionViewHolder) target).messageText.setText("No books to show");
                        ((MainSectionViewHolder) target).messageLayout.setVisibility(View.VISIBLE);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
        }
    }

    @Override
    public boolean perform(View view, AccessibilityViewCommand.CommandArguments arguments) {
        // Returns false without moving the view when the behavior refuses the dismiss.
        if (((SwipeDismissBehavior) target).canSwipeDismissView(view)) {
            boolean rtl = ViewCompat.getLayoutDirection(view) == 1;
            // The behavior keeps its direction to itself; mode 8 is the only setter here and sets 0.
            int direction = SwipeDismissBehavior.SWIPE_DIRECTION_START_TO_END;
            // With direction 0, the view leaves to the left only in right-to-left layouts. For
            // example, a 300 px view moves +300 when left-to-right and -300 when right-to-left.
            boolean dismissToLeft = direction == 0 && rtl || direction == 1 && !rtl;

            int offset = view.getWidth();
            if (dismissToLeft) {
                offset = -offset;
            }

            ViewCompat.offsetLeftAndRight(view, offset);
            // The view is shifted a full width and fully faded before the listener runs, so the
            // listener sees it already gone.
            view.setAlpha(0.0F);
            SwipeDismissBehavior.OnDismissListener listener = ((SwipeDismissBehavior) target).getListener();
            if (listener != null) {
                listener.onDismiss(view);
            }

            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onResponse(JSONObject response) {
        int mode = this.mode;
        int code;
        switch (mode) {
            // Every key is required, and one missing key reports an error with nothing delivered.
            // force_update counts as true only when it equals 1.
            case 17:
                BookDetailResult result = new BookDetailResult();

                try {
                    result.hostAvatars = response.getString("host_avatars");
                    result.versionCode = response.getInt("version_code");
                    result.versionName = response.getString("version_name");
                    result.message = response.getString("msg");
                    result.forceUpdate = response.getInt("force_update") == 1;
                    result.adUrlBanner = response.getString("ad_url_banner");
                    result.adUrlInters = response.getString("ad_url_inters");
                    result.adHeight = response.getInt("ad_height");
                    result.interstitial = response.getInt("interstitial");
                    result.touchRate = response.getInt("touch_rate");
                    result.booksRefresh = response.getInt("books_refresh");
                    ((BookDetailCallback) target).onBookDetail(result);
                } catch (JSONException ex) {
                    code = ex.hashCode();
                    ((BookDetailCallback) target).onError(ex.getLocalizedMessage(), code);
                }

                return;
            case 18:
                // The five counters map in order to fields users to downloads. Any missing key reports an
                // error and nothing is delivered.
                SiteStats data = new SiteStats(1);

                try {
                    data.users = response.getInt("users");
                    data.usersOnline = response.getInt("users_online");
                    data.books = response.getInt("books");
                    data.chapters = response.getInt("chapters");
                    data.downloads = response.getInt("downloads");
                    ((SiteStatsCallback) target).onSiteStats(data);
                } catch (JSONException ex) {
                    code = ex.hashCode();
                    ((SiteStatsCallback) target).onError(ex.getLocalizedMessage(), code);
                }

                return;
            case 19:
                // A body carrying errorCode is a server-side error. Its code and errorMsg go to
                // onError, and no comments are parsed.
                try {
                    if (response.has("errorCode")) {
                        code = response.getInt("errorCode");
                        ((StatsCallback) target).onError(response.getString("errorMsg"), code);
                        return;
                    }

                    CommentList list = new CommentList();
                    JSONArray comments = response.getJSONArray("messages");

                    for (int i = 0; i < comments.length(); ++i) {
                        Comment item = new Comment();
                        JSONObject jsonItem = comments.getJSONObject(i);
                        item.id = jsonItem.getString("id");
                        item.userGid = jsonItem.getString("user_gid");
                        item.userName = jsonItem.getString("user_name");
                        item.userAvatar = jsonItem.getString("user_avatar");
                        item.comment = jsonItem.getString("comment");

                        String date = jsonItem.getString("dt");

                        try {
                            // Converts the timestamp to relative text such as "5 minutes ago",
                            // with one-second minimum resolution, measured against the current
                            // clock.
                            date = DateUtils.getRelativeTimeSpanString(DateParser.parse(date).getTime(), System.currentTimeMillis(), 1000L).toString();
                        } catch (ParseException ignored) {
                            // Keeps the raw date text.
                        }

                        item.date = date;
                        list.add(item);
                    }

                    // The page count is read after all items are built, so a missing pages key
                    // discards the whole list.
                    list.pages = response.getInt("pages");
                    ((StatsCallback) target).onStats(list);
                } catch (JSONException ex) {
                    // The reported text includes the full response body followed by the parser
                    // message.
                    code = ex.hashCode();
                    ((StatsCallback) target).onError("JSON Exc:" + response + ex.getMessage(), code);
                }

                return;
            case 20:
                try {
                    if (response.has("errorCode")) {
                        code = response.getInt("errorCode");
                        ((BookActivityCallback) target).onError(response.getString("errorMsg"), code);
                        return;
                    }

                    // The server sends rates as a string, so it is parsed to float before being
                    // stored.
                    float rate = Float.parseFloat(response.getString("rates"));

                    // Failures while updating the book or its text view are only printed. The
                    // method then returns without calling onError.
                    try {
                        ((BookActivityCallback) target).activity.book.rates = rate;

                        try {
                            TextView ratesText = ((BookActivityCallback) target).activity.findViewById(R.id.book_rates);
                            ratesText.setText(String.valueOf(((BookActivityCallback) target).activity.book.rates));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    return;
                } catch (JSONException ex) {
                    code = ex.hashCode();
                    ((BookActivityCallback) target).onError(ex.getLocalizedMessage(), code);
                }

                return;
            default:
                ProfileData profile = new ProfileData();

                try {
                    // A gid of "0" marks a removed or banned user. That case reports -1, a
                    // negative code, with a readable message, and no profile is delivered.
                    if (response.getString("gid").equals("0")) {
                        profile.gid = "0";
                        ((UserCallback) target).onError("This user is removed or banned", -1);
                    } else {
                        profile.gid = response.getString("gid");
                        profile.name = response.getString("name");
                        profile.password = response.getString("pass");
                        profile.email = response.getString("email");
                        profile.avatar = response.getString("avatar");
                        // verified and subscribed are true only when the value is exactly 1. Any
                        // other integer counts as false.
                        profile.verified = response.getInt("verified") == 1;
                        profile.subscribed = response.getInt("subscribed") == 1;
                        profile.booksFavs = response.getInt("books_favs");
                        profile.booksLikes = response.getInt("books_likes");
                        profile.booksComments = response.getInt("books_comments");

                        try {
                            // If dt_ad_free cannot be parsed, it falls back to the current time,
                            // which makes the ad-free period already over.
                            profile.adFreeUntil = DateParser.parse(response.getString("dt_ad_free"));
                        } catch (ParseException ex) {
                            profile.adFreeUntil = new Date();
                        }

                        ((UserCallback) target).onUser(profile);
                    }
                } catch (JSONException ex) {
                    // A missing key anywhere in the profile discards it, and only the error is
                    // reported.
                    code = ex.hashCode();
                    ((UserCallback) target).onError(ex.getLocalizedMessage(), code);
                }
        }
    }
}
