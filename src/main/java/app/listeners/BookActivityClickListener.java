/*
 * Handles every tap on the book screen, with the kind given at construction choosing the action.
 * Some kinds read data that the view carries in its tag: a tag name, a chapter position as an
 * Integer, or a chapter gid as a String. The tag type must therefore match the kind, or the cast
 * fails. Other kinds open search, reading or list screens, and kinds 4 to 8 and the default
 * forward to BookActivity's own handlers.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.melmetro.app.BookActivity;
import com.melmetro.app.BooksActivity;
import com.melmetro.app.BooksSearchActivity;
import com.melmetro.app.PagesActivity;
import com.melmetro.app.PagesVerticalActivity;
import model.BookDetail;
import com.google.android.material.snackbar.Snackbar;
import font.Prefs;
import ui.BookSource;

public final class BookActivityClickListener implements View.OnClickListener {
    public final BookActivity activity;
    public final int kind;

    public BookActivityClickListener(BookActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (kind){
            case 0: {
                int defaultValue = BookActivity.STATE_DEFAULT;
                activity.getClass();
                // The view's tag holds the tag name, and book_source tells BooksActivity to list
                // books by that tag.
                String tag = (String) v.getTag();
                Intent intent = new Intent(activity, BooksActivity.class);
                intent.putExtra("book_source", BookSource.tag);
                intent.putExtra("tag", tag);
                activity.startActivity(intent);
                break;
            }
            case 1: {
                int defaultValue = BookActivity.STATE_DEFAULT;
                activity.getClass();
                activity.showChapterButtons((Integer) v.getTag());
                break;
            }
            case 2: {
                // The author search reuses the loaded book's author field, so activity.book must
                // be set before this listener can fire.
                String name = activity.book.author;
                Intent intent1 = new Intent(activity, BooksSearchActivity.class);
                intent1.putExtra("author", name);
                activity.startActivity(intent1);
                break;
            }
            case 3: {
                int defaultValue = BookActivity.STATE_DEFAULT;
                activity.getClass();
                String chapter_gid = (String) v.getTag();
                BookDetail bookDetail = activity.book;

                // An empty scrollDirection preference opens the vertical scrolling reader, and any
                // other stored value opens the paged one. Both readers receive the full book and
                // the chapter to start with.
                Intent i = new Intent(activity, Prefs.getString("scrollDirection").equals("") ? PagesVerticalActivity.class : PagesActivity.class);
                i.putExtra("book_details", bookDetail);
                i.putExtra("chapter_gid", chapter_gid);
                activity.startActivity(i);
                break;
            }
            case 4: {
                int defaultValue = BookActivity.STATE_DEFAULT;
                activity.onBackPressed();
                break;
            }
            case 5:
                activity.btMessagesTapped(v);
                break;
            case 6:
                activity.btLikeTapped(v);
                break;
            case 7:
                activity.btFavoriteTapped(v);
                break;
            case 8:
                activity.btRateTapped(v);
                break;
            case 9: {
                //Start reading on the first chapter not read yet, else on the first chapter
                if (activity.book.chapters.size() != 0) {
                    // Because the search starts from the first chapter, the first one opens again
                    // if every chapter is already in selectedChapters. Example: with chapters A, B
                    // and C, and A and B selected, C opens; with all three selected, A opens.
                    String chapterGid = activity.book.chapters.get(0).id;
                    for (int i = 0; i < activity.book.chapters.size(); i++) {
                        if (!activity.selectedChapters.contains(activity.book.chapters.get(i).id)) {
                            chapterGid = activity.book.chapters.get(i).id;
                            break;
                        }
                    }
                    BookDetail bookDetail1 = activity.book;

                    Intent i= new Intent(activity, Prefs.getString("scrollDirection").equals("") ? PagesVerticalActivity.class : PagesActivity.class);
                    i.putExtra("book_details", bookDetail1);
                    i.putExtra("chapter_gid", chapterGid);

                    activity.startActivity(i);

                } else {
                    // An empty chapter list only shows a snackbar, and no reader opens.
                    Snackbar.make(activity.favoriteButton, "No chapters at this moment", Snackbar.LENGTH_LONG).show();
                }
                break;
            }
            // Any kind above 9 reports the book through btFlagTapped.
            default:
                activity.btFlagTapped(v);
                break;
        }

    }
}
