/*
 * A Robolectric test of the book list screen. For each BookSource it checks the shown gids against
 * the matching API path, in order. It then uses the list of the first source to test the paginator
 * and opening a book. The expected lists come from the server's JSON through a regex, and the
 * shown ones from the adapter's books.
 */
package com.melmetro.app;

import static org.junit.Assert.*;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import app.model.Book;
import ui.BookSource;

@RunWith(RobolectricTestRunner.class)
public class BookListsTest {
    @Before
    public void setUp() {
        StandIn.start();
    }

    /** Each source lists its books; the paginator moves; a tap opens the book. */
    @Test
    public void listsPageAndOpen() throws Exception {
        // These paths are indexed by BookSource ordinal, so their order must follow the enum. The
        // tag source is built with "drama", the same tag as the extra below.
        String[] paths = {"/books?sort=dt", "/books/hot", "/books?sort=views", "/books?sort=likes",
                "/books?sort=rates", "/books?sort=comments", "/books?tags=drama"};
        BooksActivity activity = null;
        for (BookSource source : BookSource.values()) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), BooksActivity.class)
                    .putExtra("book_source", source).putExtra("tag", "drama");
            BooksActivity shown = Robolectric.buildActivity(BooksActivity.class, intent).setup().get();
            List<String> expected = gids(StandIn.api(paths[source.ordinal()]));
            assertTrue(source.name(), StandIn.waitFor(() -> expected.equals(gids(shown.booksAdapter.books))));
            // Keeps only the first screen, the one for the "/books?sort=dt" path, for the paging
            // checks.
            activity = activity == null ? shown : activity;
        }
        BooksActivity latest = activity;
        RecyclerView paginator = latest.findViewById(R.id.paginator);
        // Laying out the paginator creates its buttons so the one tagged with page 2 can be found.
        paginator.layout(0, 0, 1000, 100);
        paginator.findViewWithTag(2).performClick();
        List<String> page2 = gids(StandIn.api("/books?sort=dt&page=2"));
        assertTrue(StandIn.waitFor(() -> page2.equals(gids(latest.booksAdapter.books))));
        // the stand-in's 36 books make 3 pages: each button once
        assertEquals(List.of(1, 2, 3), latest.paginator.pages);

        RecyclerView grid = latest.findViewById(R.id.rv_books);
        grid.layout(0, 0, 1000, 2000);
        // The first cell of page 2 opens BookActivity with the first gid of that page.
        grid.getChildAt(0).performClick();
        Intent next = StandIn.next(latest);
        assertEquals(BookActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(page2.get(0), next.getStringExtra("book_gid"));
    }

    private static List<String> gids(List<Book> books) {
        return books.stream().map(book -> book.gid).collect(Collectors.toList());
    }

    /**
     * Pulls each numeric gid from the JSON text, in order of appearance.
     */
    private static List<String> gids(String json) {
        List<String> out = new ArrayList<>();
        for (Matcher m = Pattern.compile("\"gid\":\"(\\d+)\"").matcher(json); m.find(); ) {
            out.add(m.group(1));
        }
        return out;
    }

}
