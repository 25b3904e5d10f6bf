package app.ui;

import android.os.Handler;

import com.melmetro.app.MainActivity;

import app.api.ApiCache;
import app.api.HttpClient;
import app.async.ResponseHandler;
import app.delegate.DelayedRunnable;
import app.listeners.AppVersionCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The update download. On its
 * own thread it downloads the new build (GET /app/download) into the cache directory, posting the
 * percentage (DelayedRunnable kind 14) to the callback's progress dialog through the main-looper
 * Handler of the mode-13 ResponseHandler; at the end it posts DelayedRunnable kind 8 (install the file) or kind 9 (the
 * download failed).
 */
public final class AppSettings extends Thread {
    public final ResponseHandler handler;
    public final MainActivity activity;
    public final AppVersionCallback callback;

    public AppSettings(ResponseHandler handler, MainActivity activity, AppVersionCallback callback) {
        this.handler = handler;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void run() {
        // handler.target must be a Handler on the main looper; posts from this thread run there,
        // where the dialog lives.
        Handler mainHandler = (Handler) handler.target;
        try {
            Request request = new Request.Builder().url(ApiCache.buildUrl("/app/download")).build();
            File file = new File(activity.getCacheDir(), "update.apk");
            try (Response response = HttpClient.okClient.newCall(request).execute()) {
                if (!response.isSuccessful()) {
                    // A non-2xx reply throws, so the catch posts kind 9 instead of offering a
                    // partial file.
                    throw new IOException("Download failed with HTTP " + response.code());
                }
                ResponseBody body = response.body();
                // contentLength is -1 when the size is unknown, and the percentage then stays 0.
                long total = body.contentLength();
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int shown = 0;
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        done += read;
                        // Example: 4,096,000 of 8,192,000 bytes gives 50. done * 100 is computed
                        // in long, so large files do not overflow.
                        int percent = total > 0 ? (int) (done * 100 / total) : 0;
                        // Posts only when the whole percentage changes, at most about 101 times,
                        // not once per 8 KB buffer.
                        if (percent != shown) {
                            shown = percent;
                            mainHandler.post(new DelayedRunnable(callback, 14, percent));
                        }
                    }
                }
            }
            // Posted only after both streams are closed, so the file is complete when install
            // starts.
            mainHandler.post(new DelayedRunnable(callback, 8, file));
        } catch (Exception e) {
            // Any exception, the HTTP one above included, ends as kind 9 carrying the exception.
            mainHandler.post(new DelayedRunnable(callback, 9, e));
        }
    }
}
