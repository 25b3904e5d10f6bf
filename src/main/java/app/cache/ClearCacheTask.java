package app.cache;

import android.content.Context;

import java.io.File;

/**
 * Empties the app's cache
 * directory (downloaded images, shared pages, the update file) on its own thread.
 */
public final class ClearCacheTask extends Thread {
    public final Context context;

    public ClearCacheTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        deleteContents(context.getCacheDir());
    }

    public static void deleteContents(File dir) {
        File[] files = dir.listFiles();
        // listFiles returns null when dir is not a directory or cannot be read.
        if (files == null) return;
        for (File file : files) {
            if (file.isDirectory()) {
                // Subdirectories are emptied first because File.delete removes a directory only
                // when it is empty.
                deleteContents(file);
            }
            file.delete();
        }
    }
}
