package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Written from the SQL in its callers: books_history (the recents) and books_progress
 * (read chapters of a logged-out user, a JSON array of chapter gids per book).
 */
public final class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        // Version 1: raising it calls onUpgrade, which does nothing, so existing tables would keep
        // their old columns.
        super(context, "books.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // gid is the primary key, so there is one row per book; dt is stored as text.
        db.execSQL("create table books_history (gid text primary key, title text, cover text, dt text)");
        db.execSQL("create table books_progress (book_gid text primary key, chapters text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
