/*
 * Runs the app once from SplashActivity against the test server and saves what the user would see
 * first. The server runs on a free port for this one run and is stopped in finally. host() grants
 * the permissions the manifest requests, and the optional sign-in reuses StandIn. The intent the
 * splash starts is followed into its activity; for MainActivity the run polls until the sections
 * and visible covers have loaded, and again until the drawer has opened, before show() prints the
 * texts and writes the PNGs. The qualifiers give a 360x720 dp screen at hdpi, 1.5 pixels per dp,
 * so about 540x1080 pixels.
 */
package com.melmetro.app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import app.ui.MainSectionViewHolder;
import font.Prefs;
import stub.api.ApiServer;

/**
 * The start command (not a test: its name keeps it out of a plain `mvn test`):
 *   mvn -q test -Dtest=StartApp [-Dlogin=reader@example.com:password1]
 * Starts the API stand-in, plays the host's part (Picasso's provider, the manifest's permissions),
 * signs in through the app's login request when -Dlogin is given (autologin on),
 * starts SplashActivity, follows it to the screen it opens and prints that screen's visible texts.
 * Pictures: target/screen.png (the screen) and, on the home screen, target/drawer.png (its drawer
 * opened from the toolbar).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-hdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // Port 0 takes any free port; api.url tells the app where it is.
        ApiServer server = ApiServer.start(0);
        System.setProperty("api.url", server.baseUrl());
        System.out.println("API stand-in: " + server.baseUrl());
        try {
            host();
            String login = System.getProperty("login", "");
            if (!login.isEmpty()) {
                // The value splits at the first colon: "a:b:c" gives the password "b:c", and a
                // value without a colon throws StringIndexOutOfBoundsException.
                int colon = login.indexOf(':');
                System.out.println("Signed in: " + StandIn.signIn(login.substring(0, colon), login.substring(colon + 1)).name);
                // Set before SplashActivity is built, so it is already stored when the splash
                // starts.
                Prefs.putBoolean("autologin", true);
            }
            Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // Only the first started intent is followed; if there is none, the assert stops the
            // run.
            Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
            assertNotNull("SplashActivity opened no screen", next);
            // Throws ClassCastException if the named class is not an Activity.
            Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(screen, next).setup().get();
            if (activity instanceof MainActivity) {
                MainActivity main = (MainActivity) activity;
                // Missing sections fail the run, but the covers wait has no assert: after its 10 s
                // the picture is taken anyway.
                assertTrue("the home sections did not fill", StandIn.waitFor(() -> sectionsFilled(main)));
                StandIn.waitFor(() -> coversLoaded(main.getWindow().getDecorView()));
            }
            show(activity, "screen", activity.getWindow().getDecorView());
            if (activity instanceof MainActivity) {
                MainActivity main = (MainActivity) activity;
                // the toolbar's menu button, as the user opens the drawer
                for (int i = 0; i < main.toolbar.getChildCount(); i++) {
                    // Clicks every ImageButton that is a direct child of the toolbar.
                    if (main.toolbar.getChildAt(i) instanceof android.widget.ImageButton) main.toolbar.getChildAt(i).performClick();
                }
                // Each poll draws the window onto a 1x1 canvas, so draw passes run while waiting;
                // the pixels are thrown away, and the result of the wait is not checked.
                Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
                StandIn.waitFor(() -> {
                    main.getWindow().getDecorView().draw(canvas);
                    return main.drawerLayout.isDrawerOpen(GravityCompat.START)
                            && ((ImageView) main.avatarView).getDrawable() != null;
                });
                // Texts come from child 1 of the drawer layout, but the picture is of the whole
                // window.
                show(activity, "drawer", main.drawerLayout.getChildAt(1));
            }
        } finally {
            // Stops the server even when an assert or exception ends the run.
            server.stop();
        }
    }

    /**
     * The host's part: the library provider Robolectric does not create, and the manifest's
     * permissions as a host holds them once the user allowed the runtime ones.
     */
    private static void host() throws Exception {
        // requestedPermissions lists what the manifest asks for, and all of it is granted at once.
        Robolectric.setupContentProvider(PicassoProvider.class);
        android.app.Application app = RuntimeEnvironment.getApplication();
        String[] permissions = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        Shadows.shadowOf(app).grantPermissions(permissions);
        System.out.println("Granted: " + String.join(", ", permissions));
    }

    private static boolean sectionsFilled(MainActivity main) {
        // A null drawerPresenter counts as not ready yet.
        if (main.drawerPresenter == null) return false;
        RecyclerView rv = main.findViewById(R.id.main_rv);
        // Filled means at least one row exists and no row shows its progress bar; every row is
        // assumed to be a MainSectionViewHolder.
        if (rv.getChildCount() == 0) return false;
        for (int i = 0; i < rv.getChildCount(); i++) {
            MainSectionViewHolder vh = (MainSectionViewHolder) rv.getChildViewHolder(rv.getChildAt(i));
            if (vh.progressBar.getVisibility() == View.VISIBLE) return false;
        }
        return true;
    }

    private static boolean coversLoaded(View view) {
        // Only covers on screen count; any visible cover without a drawable stops the walk with
        // false.
        if (view.getId() == R.id.cell_book_cover && view.isShown()) return ((ImageView) view).getDrawable() != null;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (!coversLoaded(((ViewGroup) view).getChildAt(i))) return false;
        }
        return true;
    }

    /** Prints the visible texts under a view and saves the window's picture as target/NAME.png. */
    private static void show(Activity activity, String name, View texts) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Waits for no pending layout, so the size read below is up to date; the result is not
        // checked.
        StandIn.waitFor(() -> !root.isLayoutRequested());
        System.out.println("=== " + activity.getClass().getSimpleName() + " (" + name + ")");
        printTexts(texts);
        // The bitmap has the window's size; a window with zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target", name + ".png");
        // Creates target under the working directory when needed.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + file.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // A hidden view, or one entirely off screen, is skipped together with its children.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Buttons print in brackets, so a Button reading Search prints "[Search]".
            System.out.println((view instanceof android.widget.Button ? "[" + ((TextView) view).getText() + "]"
                    : ((TextView) view).getText().toString()));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
