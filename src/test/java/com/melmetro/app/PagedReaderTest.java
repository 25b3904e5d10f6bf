/*
 * Robolectric tests of PagesActivity, the paged reader. open() stores the scroll direction
 * preference, takes the intent from VerticalReaderTest.tapChapter for chapter 0 of book "102", and
 * waits until the pager adapter has pages. The tests drive the menu opened by
 * pages_vertical_bt_menu and the seek-bar page jump. Autoslide is tested by advancing the main
 * looper clock through slide(). Saving a page to MediaStore goes through a permission prompt
 * answered by answer(), and sharing goes through a FileProvider URI. User messages are read
 * through VerticalReaderTest.message.
 */
package com.melmetro.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import font.Prefs;
import model.BookDetail;
import reader.ScrollDirection;

@RunWith(RobolectricTestRunner.class)
public class PagedReaderTest {
    @Before
    public void setUp() {
        StandIn.start();
    }

    /**
     * The paged reader as the book screen opens it once a scroll direction has been chosen: a tap
     * on a chapter, with the BookDetail that BookActivity parsed from GET /books/{gid}.
     */
    private static PagesActivity open(String direction) {
        Prefs.putString("scrollDirection", direction);
        Intent intent = VerticalReaderTest.tapChapter("102", 0);
        // The intent is checked to target PagesActivity before it is built, so a wrong route fails
        // here rather than later.
        assertEquals(PagesActivity.class.getName(), intent.getComponent().getClassName());
        PagesActivity reader = Robolectric.buildActivity(PagesActivity.class, intent).setup().get();
        // Pages arrive asynchronously, so the test waits until the adapter reports at least one.
        assertTrue(StandIn.waitFor(() -> reader.pagesAdapter.getCount() > 0));
        return reader;
    }

    private static String indicator(PagesActivity reader) {
        // The indicator reads "current/total" with a 1-based current page; pager item 2 shows
        // "3/total".
        return ((TextView) reader.findViewById(R.id.pages_page_indicator)).getText().toString();
    }

    /** Taps the menu's button with this text (the menu must be open, as for the user). */
    private static void tap(PagesActivity reader, String text) {
        ArrayList<View> found = new ArrayList<>();
        reader.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Clicks the first view whose text matches. found.get(0) throws IndexOutOfBoundsException
        // when none matches.
        found.get(0).performClick();
    }

    /** Answers the last permission request as the system does, through the activity's own dispatch. */
    private static void answer(PagesActivity reader, int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(reader).getLastRequestedPermission();
        // Every requested permission gets the same result.
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, result);
        if (result == PackageManager.PERMISSION_GRANTED) {
            // When granting, the application's permission state is updated first, so any later
            // permission check sees it too.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        // The result intent carries the names and results extras the platform's own dispatch
        // reads.
        Intent data = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        // Calls Activity's hidden dispatchRequestPermissionsResult by reflection, so
        // onRequestPermissionsResult is reached the same way it is on a device.
        ReflectionHelpers.callInstanceMethod(Activity.class, reader, "dispatchRequestPermissionsResult",
                ClassParameter.from(int.class, request.requestCode), ClassParameter.from(Intent.class, data));
    }

    private static void slide(int ms) {
        // Advances the main looper clock by ms and runs every delayed post that falls due.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    @Test
    public void readerTurnsPagesWithMenuJumpAutoSlideAndBack() {
        PagesActivity reader = open("horizontal");
        int total = reader.pagesAdapter.getCount();
        assertEquals(ScrollDirection.HORIZONTAL, reader.pagesPager.direction);
        assertEquals("1/" + total, indicator(reader));
        reader.pagesPager.setCurrentItem(2);
        assertEquals("3/" + total, indicator(reader));

        reader.findViewById(R.id.pages_vertical_bt_menu).performClick();
        assertEquals(View.VISIBLE, reader.menuLayout.getVisibility());
        // Moving the seek bar to 1 only previews "2/total" in the menu. The pager moves when the
        // progress button is clicked.
        reader.progressSeekBar.setProgress(1);
        assertEquals("2/" + total, reader.progressText.getText().toString());
        reader.findViewById(R.id.pages_menu_bt_progress).performClick();
        assertEquals(1, reader.pagesPager.getCurrentItem());
        assertEquals("2/" + total, indicator(reader));

        // Turning autoslide on from item 1 moves to item 2 within 5100 ms. After the second click
        // turns it off, 10100 ms more leave the pager on item 2.
        reader.findViewById(R.id.bt_autoslide).performClick();
        slide(5100);
        assertEquals(2, reader.pagesPager.getCurrentItem());
        assertEquals("3/" + total, indicator(reader));
        reader.findViewById(R.id.bt_autoslide).performClick();
        slide(10100);
        assertEquals(2, reader.pagesPager.getCurrentItem());

        reader.findViewById(R.id.pages_menu_bt_close).performClick();
        assertEquals(View.GONE, reader.menuLayout.getVisibility());
        // a tap on a page brings the menu and its toolbar back
        reader.pagesPager.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, reader.menuLayout.getVisibility());
        assertEquals(View.VISIBLE, reader.verticalToolbar.getVisibility());
        reader.findViewById(R.id.bt_back).performClick();
        assertTrue(reader.isFinishing());
    }

    @Test
    public void verticalPreferencePagesVertically() {
        assertEquals(ScrollDirection.VERTICAL, open("vertical").pagesPager.direction);
    }

    @Test
    public void saveAsksStoragePermissionsThenPutsPageInPictures() {
        // Permissions are denied up front, so the first save has to ask for them.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PagesActivity reader = open("horizontal");
        // MediaStore has no provider under Robolectric: its shadow records the insert (ids from 1)
        // and the test stands in for the stream of the new record.
        ShadowContentResolver resolver = shadowOf(reader.getContentResolver());
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        resolver.registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), image);

        reader.findViewById(R.id.pages_vertical_bt_menu).performClick();
        tap(reader, "Save");
        assertTrue(Arrays.asList(shadowOf(reader).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        // After a denial the reader shows a message and nothing is inserted into MediaStore.
        answer(reader, PackageManager.PERMISSION_DENIED);
        assertTrue(StandIn.waitFor(() -> VerticalReaderTest.message(reader) != null));
        assertEquals("We have not permission to write the image. Allow it when request.", VerticalReaderTest.message(reader));
        assertEquals(0, resolver.getInsertStatements().size());

        tap(reader, "Save");
        answer(reader, PackageManager.PERMISSION_GRANTED);
        // a garbage collection while the image loads must not lose the save (Picasso keeps Targets weakly)
        assertTrue(StandIn.waitFor(() -> {
            System.gc();
            return image.size() > 0;
        }));
        // The first recorded insert is the saved page, going to external images under
        // Pictures/Folio as a JPEG with a ".jpg" name.
        ContentValues values = resolver.getInsertStatements().get(0).getContentValues();
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, resolver.getInsertStatements().get(0).getUri());
        assertEquals("Pictures/Folio", values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        assertEquals("image/jpeg", values.getAsString(MediaStore.MediaColumns.MIME_TYPE));
        assertTrue(values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME).endsWith(".jpg"));
        // The written bytes must begin with the JPEG start-of-image marker 0xFF 0xD8.
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8}, Arrays.copyOf(image.toByteArray(), 2));
        assertTrue(StandIn.waitFor(() -> "Saved in Folio gallery folder".equals(VerticalReaderTest.message(reader))));
    }

    @Test
    public void shareSendsPageThroughFileProvider() {
        PagesActivity reader = open("horizontal");
        BookDetail book = reader.book;
        // Moves to item 1 so the page shared is the second one.
        reader.pagesPager.setCurrentItem(1);
        reader.findViewById(R.id.pages_vertical_bt_menu).performClick();
        tap(reader, "Share");
        // Garbage collection runs on each poll here too, so the share must survive its loader
        // being collected.
        assertTrue(StandIn.waitFor(() -> {
            System.gc();
            return shadowOf(reader).peekNextStartedActivity() != null;
        }));
        Intent chooser = StandIn.next(reader);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The share text starts with the book title, followed by fixed text and "#".
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(book.title + " at reader.example #"));
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The authority must be the app's FileProvider, and the file it names must exist in the
        // cache dir with content.
        assertEquals("com.melmetro.app.provider", stream.getAuthority());
        assertTrue(new File(reader.getCacheDir(), stream.getLastPathSegment()).length() > 0);
        // A successful share leaves no user message.
        assertNull(VerticalReaderTest.message(reader));
    }
}
