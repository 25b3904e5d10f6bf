/*
 * Robolectric tests of the vertical chapter reader. tapChapter reaches the reader the way a user
 * does: it opens a book's screen, waits for its chapters and clicks the chapter's button. open
 * then builds the reader from that intent and waits for pages. Tests read the "[Ch.N] page/total"
 * indicator and the snackbar text to check jumping to a page, moving to the next chapter, cached
 * and corrupt page lists, a failed load and the fullscreen preference. Read chapters go to the
 * server's chapters_readed list when signed in, and to the local progress held by
 * BookHistoryClient when not.
 */
package com.melmetro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import app.api.ApiCache;
import font.Prefs;
import model.BookDetail;
import storage.BookHistoryClient;

@RunWith(RobolectricTestRunner.class)
public class VerticalReaderTest {
    @Before
    public void setUp() {
        StandIn.start();
    }


    /** Opens the book's screen and taps the chapter's button, as the user does: the reader's intent. */
    static Intent tapChapter(String bookGid, int chapter) {
        BookActivity book = Robolectric.buildActivity(BookActivity.class,
                BookActivity.createIntent(RuntimeEnvironment.getApplication(), bookGid)).setup().get();
        // The test waits until the list is longer than the index, so chapters.get(chapter) below
        // is valid.
        assertTrue(StandIn.waitFor(() -> book.book.chapters.size() > chapter));
        // Chapter buttons are found by a tag equal to the chapter id, inside the book_chapters
        // view.
        book.findViewById(R.id.book_chapters).findViewWithTag(book.book.chapters.get(chapter).id).performClick();
        // Callers use what StandIn.next returns for the book screen as the reader's intent.
        return StandIn.next(book);
    }

    private static PagesVerticalActivity open(Intent intent) {
        PagesVerticalActivity reader = Robolectric.buildActivity(PagesVerticalActivity.class, intent).setup().get();
        // A reader counts as open only once its adapter holds pages.
        assertTrue(StandIn.waitFor(() -> reader.pagesAdapter.getItemCount() > 0));
        return reader;
    }

    private static String indicator(PagesVerticalActivity reader) {
        return ((TextView) reader.findViewById(R.id.pages_vertical_index)).getText().toString();
    }

    static String message(Activity activity) {
        // Uses the Material snackbar's text id; when no snackbar is shown the view is null and
        // message returns null.
        TextView text = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    private static String readOnServer(String bookGid) {
        // Returns the raw JSON body of the chapters_readed list, so callers check it with contains
        // or compare it to "[]".
        try (InputStream in = new URL(StandIn.server.baseUrl() + "/users/1/books/" + bookGid + "/chapters_readed").openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Failures are rethrown unchecked, so callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void readerShowsPagesJumpsAndMarksChapterReadOnServer() {
        StandIn.signIn();
        Intent intent = tapChapter("102", 0);
        // no scroll direction chosen yet: the book screen opens the vertical reader
        assertEquals(PagesVerticalActivity.class.getName(), intent.getComponent().getClassName());
        // book_details carries the serialized BookDetail, so the test can take the first chapter's
        // id from the same intent.
        String chapter = ((BookDetail) intent.getSerializableExtra("book_details")).chapters.get(0).id;
        PagesVerticalActivity reader = open(intent);
        int total = reader.pagesAdapter.getItemCount();
        assertEquals("[Ch.1] 1/" + total, indicator(reader));

        reader.findViewById(R.id.pages_vertical_bt_menu).performClick();
        // Seek bar progress starts at 0: progress 2 is page 3, as the next assert shows.
        reader.progressSeekBar.setProgress(2);
        assertEquals("3/" + total, reader.progressText.getText().toString());
        reader.findViewById(R.id.pages_menu_bt_progress).performClick();
        // The indicator is checked only after the progress button is pressed.
        assertEquals("[Ch.1] 3/" + total, indicator(reader));

        assertTrue(StandIn.waitFor(() -> readOnServer("102").contains("\"" + chapter + "\"")));
        // Signed in, the read mark goes only to the server, and the local progress list stays
        // empty.
        assertEquals("[]", BookHistoryClient.instance.getChaptersProgress("102").toString());
    }

    @Test
    public void cachedChapterOpensWithoutServerAndFailedLoadShowsMessage() {
        // Not signed in. Opening the first chapter here gives it a cached page list; the second
        // chapter is only tapped, never opened, so it has none.
        Intent first = tapChapter("102", 0);
        int total = open(first).pagesAdapter.getItemCount();
        // Tapped before the server stops, because tapChapter needs the book screen to load.
        Intent second = tapChapter("102", 1);
        StandIn.server.stop();

        // the cached page list is shown at once, before any answer could come
        PagesVerticalActivity cached = Robolectric.buildActivity(PagesVerticalActivity.class, first).setup().get();
        // There is no wait before this assert, so the pages must come from the cache during setup.
        assertEquals("[Ch.1] 1/" + total, indicator(cached));

        PagesVerticalActivity failed = Robolectric.buildActivity(PagesVerticalActivity.class, second).setup().get();
        assertTrue(StandIn.waitFor(() -> message(failed) != null));
        assertEquals("We can't load the images for this book and chapter. Try again or contact us.", message(failed));
        // The failed load shows a message and leaves the reader with no pages.
        assertEquals(0, failed.pagesAdapter.getItemCount());
    }

    @Test
    public void corruptCachedPagesAreLoadedAgain() {
        Intent intent = tapChapter("102", 0);
        // Puts truncated JSON in the cache for this chapter's pages URL; open still has to end
        // with pages, so a corrupt entry must not stop the load.
        ApiCache.putCache(ApiCache.buildUrl("/books/102/chapters/" + intent.getStringExtra("chapter_gid") + "/pages"), "{\"pages\":");
        open(intent);
    }

    @Test
    public void nextOpensNextChapterAndLastChapterHasNone() {
        Intent intent = tapChapter("102", 0);
        BookDetail book = (BookDetail) intent.getSerializableExtra("book_details");
        PagesVerticalActivity reader = open(intent);
        reader.findViewById(R.id.pages_vertical_bt_next).performClick();
        assertTrue(StandIn.waitFor(() -> indicator(reader).startsWith("[Ch.2] 1/")));
        // After next, the reader's chapterGid is the second chapter's id, not just its label.
        assertEquals(book.chapters.get(1).id, reader.chapterGid);

        int last = book.chapters.size() - 1;
        PagesVerticalActivity end = open(tapChapter("102", last));
        String shown = indicator(end);
        end.findViewById(R.id.pages_vertical_bt_next).performClick();
        assertTrue(StandIn.waitFor(() -> "No more chapters".equals(message(end))));
        // At the last chapter, next changes neither the indicator nor chapterGid; it only shows
        // the message.
        assertEquals(shown, indicator(end));
        assertEquals(book.chapters.get(last).id, end.chapterGid);
        // the reader stays on the last chapter and still turns its pages
        end.progressSeekBar.setProgress(1);
        end.findViewById(R.id.pages_menu_bt_progress).performClick();
        // The label is 1-based: with five chapters, last is 4 and the expected text starts "[Ch.5]
        // 2/".
        assertEquals("[Ch." + (last + 1) + "] 2/" + end.pagesAdapter.getItemCount(), indicator(end));
    }

    @Test
    public void fullscreenToggleIsKeptInPreferences() {
        Intent intent = tapChapter("102", 0);
        PagesVerticalActivity reader = open(intent);
        reader.findViewById(R.id.pages_menu_bt_toggle_fullscreen).performClick();
        // The default false means only a stored true passes this check.
        assertTrue(Prefs.preferences.getBoolean("fullScreen", false));
        // The decor view's system UI visibility is 4102 while fullscreen and 0 once it is turned
        // off.
        assertEquals(4102, reader.getWindow().getDecorView().getSystemUiVisibility());

        // A new reader with the same intent reads the stored preference during setup, so it starts
        // in fullscreen.
        PagesVerticalActivity again = Robolectric.buildActivity(PagesVerticalActivity.class, intent).setup().get();
        assertEquals(4102, again.getWindow().getDecorView().getSystemUiVisibility());
        again.findViewById(R.id.pages_menu_bt_toggle_fullscreen).performClick();
        // The default true means only a stored false passes this check, not a missing key.
        assertEquals(false, Prefs.preferences.getBoolean("fullScreen", true));
        assertEquals(0, again.getWindow().getDecorView().getSystemUiVisibility());
    }

    @Test
    public void loggedOutReadChaptersAreStoredOncePerChapter() {
        Intent first = tapChapter("102", 0);
        BookDetail book = (BookDetail) first.getSerializableExtra("book_details");
        // The count is taken relative to its current value, since App.chapterReadCount may already
        // hold reads from earlier setup.
        int loads = App.chapterReadCount;
        open(first);
        // opened again: the cached and the fresh page list both mark the chapter
        open(first);
        // The first open has no cache yet and marks once; the second marks twice (cached and
        // fresh), so 1 + 2 gives loads + 3.
        assertTrue(StandIn.waitFor(() -> App.chapterReadCount == loads + 3));
        open(tapChapter("102", 1));
        // Chapter 0 appears once even though it was marked three times, followed by chapter 1 in
        // order.
        assertEquals("[\"" + book.chapters.get(0).id + "\",\"" + book.chapters.get(1).id + "\"]",
                BookHistoryClient.instance.getChaptersProgress("102").toString());
        // Logged out, nothing is sent to the server.
        assertEquals("[]", readOnServer("102"));
    }
}
