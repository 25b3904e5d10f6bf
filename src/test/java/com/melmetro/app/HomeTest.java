/*
 * Robolectric tests of the home screen (MainActivity) and its side drawer, each run after
 * StandIn.start(). home() builds the activity and waits until drawerPresenter is set, which marks
 * the end of startup. section() scrolls the home RecyclerView to one section and polls until that
 * section's progress bar is gone. http() reads or changes server state at StandIn.server directly
 * rather than through the app, and saveHistory() seeds local reading history. Some tests point the
 * "api.url" system property at a closed loopback port and later back at StandIn.server. texts()
 * flattens visible text so dialogs and screens can be matched by substring.
 */
package com.melmetro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

import app.model.Book;
import app.ui.MainSectionViewHolder;
import font.Prefs;
import model.BookDetail;
import storage.BookHistoryClient;
import ui.BookSource;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * The seven section headings in home-list order. Index 6 is the history section, which has no
     * entry in PATHS, so PATHS[i] applies only for i < 6.
     */
    static final String[] TITLES = {"Latests updates", "Hot Books", "Most commented", "Top viewed", "Top rated",
        "Top liked", "Recent viewed books"};
    /**
     * The first test requests each path again to check that a section's first title comes from the
     * server's answer for that same path. For example, i = 1 pairs "Hot Books" with
     * "/books/hot/6", and six books are expected.
     */
    static final String[] PATHS = {"/books?sort=dt&limit=6&top=1", "/books/hot/6", "/books?sort=comments&limit=6&top=1",
        "/books?sort=views&limit=6&top=1", "/books?sort=rates&limit=6&top=1", "/books?sort=likes&limit=6&top=1"};

    @Before
    public void setUp() {
        StandIn.start();
    }

    @Test
    public void homeFillsSectionsFromStandInAndHistoryLoggedOut() throws Exception {
        // History is seeded before the activity is built, so the recent section's first load
        // already finds this one entry.
        saveHistory("105", "Read Before");
        MainActivity main = home();
        // The avatar host is derived from the server base URL plus "/avatars/". The config must
        // therefore have been read from StandIn.server by the time home() returns.
        assertEquals(StandIn.server.baseUrl() + "/avatars/", App.config.hostAvatars);
        assertEquals(null, ShadowDialog.getLatestDialog()); // same version: no update offer
        for (int i = 0; i < 7; i++) {
            MainSectionViewHolder vh = section(main, i);
            assertEquals(TITLES[i], vh.titleView.getText().toString());
            Book first = vh.adapter.books.get(0);
            if (i < 6) {
                assertEquals(6, vh.adapter.books.size());
                // Compares the app's first book with the server's raw JSON for the same path by
                // looking for the serialized title field.
                assertTrue(http("GET", PATHS[i]).contains("\"title\":\"" + first.title + "\""));
            } else {
                assertEquals(1, vh.adapter.books.size());
                assertEquals("Read Before", first.title);
            }
        }
        assertEquals("https://api.pagereader.example/banner/?v=2301", Shadows.shadowOf(main.homeBanner).getLastLoadedUrl());
        // Logged out, the drawer shows the default nick with the login and sign-up buttons, and
        // the profile button stays hidden.
        assertEquals("Pagereader", main.nickText.getText().toString());
        assertEquals(View.VISIBLE, main.logInButton.getVisibility());
        assertEquals(View.VISIBLE, main.signUpButton.getVisibility());
        assertEquals(View.GONE, main.profileButton.getVisibility());
    }

    @Test
    public void drawerShowsSignedInUserAfterPing() {
        // Signing in before the activity exists means a session is present at startup. The nick
        // changes only after a later ping, so the check below polls instead of asserting at once.
        StandIn.signIn();
        MainActivity main = home();
        assertTrue(StandIn.waitFor(() -> main.nickText.getText().toString().equals("Reader")));
        assertEquals(View.VISIBLE, main.profileButton.getVisibility());
        assertEquals(View.GONE, main.logInButton.getVisibility());
        assertEquals(View.GONE, main.signUpButton.getVisibility());
    }

    @Test
    public void suspendedAccountIsLoggedOutWithItsDialog() throws Exception {
        StandIn.signIn();
        // Deletes the signed-in account on the server side. The app's startup check then finds it
        // gone, clears the session and shows the suspended-account dialog.
        http("DELETE", "/users/" + App.session.gid);
        MainActivity main = home();
        assertTrue(StandIn.waitFor(() -> texts(ShadowDialog.getLatestDialog()).contains("Suspended account")));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // By the time the dialog shows, the session gid has been reset to an empty string and the
        // login button is back.
        assertEquals("", App.session.gid);
        assertEquals(View.VISIBLE, main.logInButton.getVisibility());
        ((androidx.appcompat.app.AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Confirming the dialog finishes the home activity.
        assertTrue(StandIn.waitFor(main::isFinishing));
    }

    @Test
    public void sectionTitlesOpenTheirListsAndPullToRefreshReloads() throws Exception {
        MainActivity main = home();
        MainSectionViewHolder hot = section(main, 1);
        hot.listView.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Tapping a book starts the next screen with that book's gid in the "book_gid" extra.
        assertEquals(hot.adapter.books.get(0).gid, StandIn.next(main).getStringExtra("book_gid"));
        hot.titleView.performClick();
        Intent next = StandIn.next(main);
        assertEquals(BooksActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(BookSource.hotBooks, next.getSerializableExtra("book_source"));
        MainSectionViewHolder recent = section(main, 6);
        // No history was saved in this test, so the recent section is empty, yet its title still
        // opens RecentsActivity.
        assertEquals(0, recent.adapter.books.size());
        recent.titleView.performClick();
        assertEquals(RecentsActivity.class.getName(), StandIn.next(main).getComponent().getClassName());

        // History saved after startup appears only once a pull-to-refresh reloads the sections.
        saveHistory("107", "Just Read");
        refresh(main);
        assertEquals("Just Read", section(main, 6).adapter.books.get(0).title);
    }

    @Test
    public void sectionShowsItsBooksAgainWhenReloadAfterFailedLoadSucceeds() throws Exception {
        MainActivity main = home();
        // Port 1 on loopback refuses connections, so every section load during this refresh fails.
        System.setProperty("api.url", "http://127.0.0.1:1/1.0");
        refresh(main);
        MainSectionViewHolder hot = section(main, 1);
        assertTrue(StandIn.waitFor(() -> hot.messageLayout.getVisibility() == View.VISIBLE));
        assertEquals("We can't load the content. Try again or contact us", hot.messageText.getText().toString());
        // A failed section hides its list and shows the message layout in its place.
        assertEquals(View.GONE, hot.listView.getVisibility());

        System.setProperty("api.url", StandIn.server.baseUrl());
        refresh(main);
        // The view holder is looked up again because the reload may have rebound the section to a
        // different holder.
        MainSectionViewHolder again = section(main, 1);
        assertTrue(StandIn.waitFor(() -> again.adapter.books.size() == 6));
        assertEquals(View.VISIBLE, again.listView.getVisibility());
        assertEquals(View.GONE, again.messageLayout.getVisibility());
    }

    /** Pulls the home list down, as the user does, and waits for the reload to end. */
    static void refresh(MainActivity main) throws Exception {
        // setRefreshing(true) only shows the spinner and does not call the listener. The private
        // mListener is read by reflection and its onRefresh() called, just as a real pull would.
        // The wait ends when the activity sets refreshing back to false.
        SwipeRefreshLayout swipe = main.findViewById(R.id.swipeContainer);
        swipe.setRefreshing(true);
        java.lang.reflect.Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(swipe)).onRefresh();
        assertTrue(StandIn.waitFor(() -> !swipe.isRefreshing()));
    }

    @Test
    public void seventhStartClearsTheCache() throws Exception {
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "old.png");
        cached.createNewFile();
        // The "runs" counter starts at 5. The first start raises it to 6 and leaves the cache
        // alone. The second start resets it to 0 and clears the cache dir in the background, hence
        // the polling wait.
        Prefs.preferences.edit().putInt("runs", 5).apply();
        home();
        assertEquals(6, Prefs.preferences.getInt("runs", -1));
        assertTrue(cached.exists());
        home();
        assertEquals(0, Prefs.preferences.getInt("runs", -1));
        assertTrue(StandIn.waitFor(() -> !cached.exists()));
    }

    @Test
    public void unreachableServerShowsItsMessage() {
        // The server is unreachable before the activity is built, so startup itself fails. home()
        // is not used because it would wait for drawerPresenter, which stays null here.
        System.setProperty("api.url", "http://127.0.0.1:1/1.0");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(StandIn.waitFor(() -> texts(main.getWindow().getDecorView())
                .contains("We can't start the app. Try again or contact us")));
        assertEquals(null, main.drawerPresenter);
    }

    @Test
    public void drawerEntriesLoggedOut() {
        MainActivity main = home();
        // A null menu item is enough for the activity to open the drawer, as the wait below
        // confirms.
        main.onOptionsItemSelected(null);
        // the drawer slides while drawn (DrawerLayout.computeScroll)
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        // Each poll draws the decor view so the drawer's slide animation advances until the drawer
        // reports open.
        assertTrue(StandIn.waitFor(() -> {
            main.getWindow().getDecorView().draw(canvas);
            return main.drawerLayout.isDrawerOpen(GravityCompat.START);
        }));
        // ids and screens are paired by index. While logged out, the first six entries, which all
        // need an account, lead to LoginActivity.
        int[] ids = {R.id.drawer_avatar, R.id.drawer_bt_profile, R.id.drawer_bt_remove_ads, R.id.drawer_bt_favorites,
            R.id.drawer_bt_likes, R.id.drawer_bt_login, R.id.drawer_bt_signup, R.id.drawer_bt_search_by_tag,
            R.id.drawer_bt_search_by_text, R.id.drawer_bt_about};
        Class<?>[] screens = {LoginActivity.class, LoginActivity.class, LoginActivity.class, LoginActivity.class,
            LoginActivity.class, LoginActivity.class, SignUpActivity.class, BooksSearchByTagsActivity.class,
            BooksSearchActivity.class, AboutActivity.class};
        for (int i = 0; i < ids.length; i++) {
            main.findViewById(ids[i]).performClick();
            assertEquals(screens[i].getName(), StandIn.next(main).getComponent().getClassName());
        }
        main.findViewById(R.id.drawer_bt_website).performClick();
        // The website and disclaimer entries start a view of a URI, checked through the intent's
        // data string.
        assertEquals("https://bookshelf.example", StandIn.next(main).getDataString());
        main.findViewById(R.id.drawer_bt_disclaimer).performClick();
        assertEquals("https://bookshelf.example/legal/dmca", StandIn.next(main).getDataString());
        main.findViewById(R.id.drawer_bt_contact).performClick();
        // The contact entry wraps an ACTION_SEND mail intent in EXTRA_INTENT. Its first EMAIL
        // recipient is checked.
        Intent mail = StandIn.next(main).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("hello@bookshelf.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void loginOnlyDrawerEntriesOpenWhenSignedIn() {
        StandIn.signIn();
        MainActivity main = home();
        // When signed in, the same five account entries open their own screens instead of
        // LoginActivity.
        int[] ids = {R.id.drawer_avatar, R.id.drawer_bt_profile, R.id.drawer_bt_remove_ads, R.id.drawer_bt_favorites,
            R.id.drawer_bt_likes};
        Class<?>[] screens = {ProfileActivity.class, ProfileActivity.class, RemoveAdsActivity.class,
            BooksFavoritesActivity.class, BooksLikesActivity.class};
        for (int i = 0; i < ids.length; i++) {
            main.findViewById(ids[i]).performClick();
            assertEquals(screens[i].getName(), StandIn.next(main).getComponent().getClassName());
        }
    }

    static MainActivity home() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // drawerPresenter stays null when startup fails, so this wait fails too whenever the
        // server can't be reached.
        assertTrue(StandIn.waitFor(() -> main.drawerPresenter != null));
        return main;
    }

    /** Scrolls the home list to a section and returns it once loaded. */
    static MainSectionViewHolder section(MainActivity main, int i) {
        RecyclerView rv = main.findViewById(R.id.main_rv);
        rv.scrollToPosition(i);
        // A one-element array lets the polling lambda hand back the holder it found.
        MainSectionViewHolder[] vh = new MainSectionViewHolder[1];
        // Sections jumped over grow when their books arrive and can push this one out again: scroll anew.
        assertTrue(StandIn.waitFor(() -> {
            vh[0] = (MainSectionViewHolder) rv.findViewHolderForAdapterPosition(i);
            if (vh[0] == null) rv.scrollToPosition(i);
            // A section counts as ready once its progress bar is GONE. This holds both after a
            // successful load and after a failed one.
            return vh[0] != null && vh[0].progressBar.getVisibility() == View.GONE;
        }));
        return vh[0];
    }

    static void saveHistory(String gid, String title) {
        // Only gid, title and a cover URL on the server are filled in, which is enough for the
        // recent section to list the book.
        BookDetail book = new BookDetail();
        book.gid = gid;
        book.title = title;
        book.coverUrl = StandIn.server.baseUrl() + "/covers/" + gid + ".png";
        BookHistoryClient.instance.saveBookHistory(book);
    }

    /** Calls the stand-in directly (its state as the server sees it). */
    static String http(String method, String path) throws Exception {
        // No status check is made. HttpURLConnection's getInputStream throws IOException for error
        // statuses, so a failing call fails the test. The body is decoded as UTF-8.
        HttpURLConnection c = (HttpURLConnection) new URL(StandIn.server.baseUrl() + path).openConnection();
        c.setRequestMethod(method);
        return new String(c.getInputStream().readAllBytes(), "UTF-8");
    }

    /** The visible texts under a view, one a line. */
    static String texts(View view) {
        // A hidden view hides its whole subtree. The walk is depth-first, and TextViews with empty
        // text, which include buttons, add nothing.
        if (view == null || view.getVisibility() != View.VISIBLE) return "";
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    static String texts(Dialog dialog) {
        // A null dialog yields an empty string, so polls can run before any dialog has appeared.
        return dialog == null ? "" : texts(dialog.getWindow().getDecorView());
    }
}
