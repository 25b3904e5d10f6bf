/*
 * Runs one of several deferred jobs picked by kind, reading its two captured objects with casts
 * that fit only that kind. The jobs include continuing a serial task queue, font and provider
 * callbacks, adding to a lazy set, showing the keyboard, ending a refresh, posting an avatar image
 * and handling an update download's progress, failure or install. They also include turning okhttp
 * responses or I/O errors into JSON listener callbacks. SerialExecutor builds the kind 0
 * instances. Other callers must pass objects of the types their kind expects, or run() throws
 * ClassCastException.
 */
package app.delegate;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melmetro.app.App;
import com.melmetro.app.BookMessagesActivity;
import com.melmetro.app.MainActivity;

import java.io.File;
import java.io.IOException;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.api.ApiCache;
import app.api.HttpClient;
import app.api.JsonArrayListener;
import app.api.JsonResponseListener;
import app.api.StringResponseHandler;
import app.async.ResponseHandler;
import app.listeners.AppVersionCallback;
import app.listeners.ImageEncodeThread;

public final class DelayedRunnable implements Runnable {
    // kind selects which task run() performs on the two captured objects

    public final Object first;
    /**
     * first and second hold the chosen kind's two inputs, and the casts in run() fix which types
     * they must be.
     */
    public final Object second;
    public final int kind;

    /**
     * Arguments come in the order first, kind, second, which differs from the field order.
     */
    public DelayedRunnable(Object first, int kind, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        // Kinds 4 and 13, and any value not listed, fall to default, which treats first as an
        // okhttp Response and second as a JSONArray listener.
        switch (kind) {
            case 0:
                SerialExecutor executor = (SerialExecutor) first;
                Runnable task = (Runnable) second;

                // The finally makes the executor take its next queued task even when this one
                // throws, so a failing task does not stall the queue. The exception still
                // propagates after scheduleNext().
                try {
                    task.run();
                } finally {
                    executor.scheduleNext();
                }
                break;

            case 1:
                ((androidx.core.content.res.ResourcesCompat.FontCallback) first).onFontRetrieved((Typeface) second);
                break;

            case 2:
                d3.OptionalProvider current = (d3.OptionalProvider) first;
                com.google.firebase.inject.Provider supplier = (com.google.firebase.inject.Provider) second;

                // Allowed once, only while delegate still equals the NOT_PROVIDED marker. handler and
                // delegate are swapped under the object's lock, and handler must have been set or
                // requireNonNull throws.
                if (current.delegate == d3.OptionalProvider.NOT_PROVIDED) {
                    g3.DeferredHandler callback = null;
                    synchronized (current) {
                        callback = current.handler;
                        current.handler = null;
                        current.delegate = supplier;

                    }

                    // The callback runs after the lock is released, so handle() never runs while
                    // this thread holds the provider's monitor.
                    java.util.Objects.requireNonNull(callback);
                    callback.handle(supplier);
                } else {
                    throw new IllegalStateException("provide() can be called only once.");
                }
                break;

            case 3:
                addResult();
                break;

            case 5:
                // SHOW_IMPLICIT asks the input method to show the keyboard for this view without
                // marking it as an explicit user request.
                BookMessagesActivity messagesActivity = (BookMessagesActivity) first;
                TextView view = (TextView) second;

                ((InputMethodManager) messagesActivity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);

                break;

            case 6:
                MainActivity activity = (MainActivity) first;
                SwipeRefreshLayout refresh = (SwipeRefreshLayout) second;
                // The refresh indicator is turned off only if signalling the drawer data change
                // did not throw. Any exception here is printed and swallowed.
                try {
                    activity.drawerPresenter.notifyDataSetChanged();
                    refresh.setRefreshing(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 7:
                ImageEncodeThread chatViewHolder = (ImageEncodeThread) first;
                String url = (String) second;
                // The session gid appears in both the request path and the body, so both name the
                // same user.
                String gid = App.session.gid;
                ResponseHandler handler = new ResponseHandler(11, chatViewHolder);
                JSONObject object = new JSONObject();
                // A JSONException here is only printed, and the request is still posted with
                // whatever keys were added.
                try {
                    object.put("image", url);
                    object.put("gid_user", gid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The reply goes to a StringResponseHandler of kind 12, which wraps a
                // ResponseHandler of kind 11 holding the captured view holder.
                HttpClient.post(ApiCache.buildUrl("/users/" + gid + "/avatar"), object.toString(),
                        new StringResponseHandler(handler, 12));
                break;

            case 8:
                AppVersionCallback versionUi = (AppVersionCallback) first;
                File file = (File) second;

                // holder must be a ProgressDialog or the cast throws. It is closed before any
                // intent starts.
                Dialog dialog = (ProgressDialog) versionUi.holder;
                dialog.dismiss();
                boolean emptyPath = file.getAbsolutePath().equals("");
                MainActivity mainActivity = versionUi.activity;
                if (emptyPath) {
                    // Nothing was downloaded: open the fallback page instead
                    Uri uri = Uri.parse("https://app.example");
                    mainActivity.startActivity(new Intent("android.intent.action.VIEW", uri));
                } else {
                    try {
                        Uri uri = Build.VERSION.SDK_INT >= 24
                                ? FileProvider.getUriForFile(mainActivity, "com.melmetro.app.provider", file)
                                : Uri.fromFile(file);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // The APK MIME type sends the intent to a package installer, and the read
                        // grant lets that app open the content URI.
                        intent.setDataAndType(uri, "application/vnd.android.package-archive");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        mainActivity.startActivity(intent);
                    } catch (Exception e) {
                        // Any exception while building the URI or starting the activity ends in
                        // showInstallPermissionDenied().
                        dialog.dismiss();
                        mainActivity.showInstallPermissionDenied();
                    }
                }
                break;

            case 9: {
                AppVersionCallback failedUi = (AppVersionCallback) first;
                Exception cause = (Exception) second;

                // The progress dialog of the failed download is closed before the retry offer.
                ((Dialog) failedUi.holder).dismiss();
                // Throwable does not override hashCode(), so the code sent with the message
                // identifies this exception object, not an HTTP status.
                int hashCode = cause.hashCode();
                failedUi.onError(cause.getMessage(), hashCode);
                break;
            }
            // The update download's progress: the percentage goes to the progress dialog.
            case 14:
                ((ProgressDialog) ((AppVersionCallback) first).holder).setProgress((Integer) second);
                break;
            // Kind 10 turns a Response into a JSONObject callback. A 2xx response is parsed, and
            // other statuses drop through to the final onError.
            case 10: {
                okhttp3.Response response = (okhttp3.Response) first;
                JsonResponseListener listener = (JsonResponseListener) second;
                okhttp3.Response res = response;

                int errorCode, code;

                // Only statuses 200 to 299 count as success. For example, 204 gives errorCode 1
                // and 404 gives 0.
                if (200 > res.code() || res.code() >= 300) {
                    errorCode = 0;
                } else {
                    errorCode = 1;
                }

                String messageError;

                // For a failed status the message is the Response's toString() and the code is the
                // HTTP status, e.g. 404.
                if (errorCode == 0) {
                    messageError = response.toString();
                    code = response.code();
                } else {
                    okhttp3.ResponseBody body = response.body();
                    Exception failure;

                    try {
                        if (body != null) {
                            // A body that is not valid JSON throws JSONException and reaches the
                            // fallback below. A missing body is reported as "Null body" with code
                            // 1.
                            listener.onResponse(new JSONObject(body.string()));
                            return;
                        }
                        listener.onError("Null body", 1);
                        return;
                    } catch (IOException e) {
                        failure = e;
                    } catch (JSONException e) {
                        failure = e;
                    }

                    // Report the raw body when it could not be handled as JSON
                    try {
                        // The failure's hashCode is the code in both outcomes. If reading the body
                        // again throws IOException, the failure's localized message is sent
                        // instead, and a null message makes requireNonNull throw.
                        code = failure.hashCode();
                        String msg = body.string();
                        listener.onError(msg, code);
                        return;
                    } catch (IOException ok) {
                        code = failure.hashCode();
                        messageError = failure.getLocalizedMessage();
                        java.util.Objects.requireNonNull(messageError);
                    }
                }

                listener.onError(messageError, code);
                break;
            }

            // Kinds 11 and 12 report a network IOException to an object or an array listener. Each
            // sends the exception's localized message, with its hashCode as the code.
            case 11:

            {
                JsonResponseListener listener = (JsonResponseListener) first;
                IOException error = (IOException) second;

                listener.onError(error.getLocalizedMessage(), error.hashCode());
                break;
            }
            case 12: {
                JsonArrayListener listener = (JsonArrayListener) first;
                IOException error = (IOException) second;

                listener.onError(error.getLocalizedMessage(), error.hashCode());
                break;
            }
            default: {
                okhttp3.Response response = (okhttp3.Response) first;
                JsonArrayListener listener = (JsonArrayListener) second;
                okhttp3.Response res = response;
                int code;

                // As in kind 10, only 200 to 299 go on to parsing. Other statuses report
                // toString() and the status code, then return at once.
                if (200 > res.code() || res.code() >= 300) {
                    code = 0;
                } else {
                    code = 1;
                }

                if (code == 0) {
                    listener.onError(response.toString(), response.code());
                    return;
                }

                okhttp3.ResponseBody body = response.body();
                String msg;

                try {
                    if (body != null) {
                        // A 2xx body is parsed as a JSONArray. Read or parse failures report the
                        // exception's message and hashCode, and a null message makes
                        // requireNonNull throw.
                        listener.onResponse(new JSONArray(body.string()));
                        return;
                    }
                    listener.onError("Null body", 1);
                    return;
                } catch (IOException e) {
                    code = e.hashCode();
                    msg = e.getLocalizedMessage();

                    java.util.Objects.requireNonNull(msg);
                } catch (JSONException e) {
                    code = e.hashCode();
                    msg = e.getLocalizedMessage();

                    java.util.Objects.requireNonNull(msg);
                }

                listener.onError(msg, code);
            }
        }
    }

    /**
     * If values is null, the supplier itself goes into providers; otherwise supplier.get() goes into
     * values. The check and the add happen under one hold of setHolder's lock.
     */
    private void addResult() {
        d3.LazySet setHolder = (d3.LazySet) first;
        com.google.firebase.inject.Provider supplier = (com.google.firebase.inject.Provider) second;
        Object value = supplier;
        synchronized (setHolder) {
            Set set;
            if (setHolder.values == null) {
                set = setHolder.providers;
            } else {
                set = setHolder.values;
                // supplier.get() runs while setHolder's lock is held, so other threads locking
                // setHolder wait until it returns.
                value = supplier.get();
            }

            // Adding a value equal to one already present leaves the set unchanged under the Set
            // contract.
            set.add(value);
        }
    }
}
