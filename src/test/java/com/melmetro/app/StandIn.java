package com.melmetro.app;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import androidx.core.content.FileProvider;

import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import app.api.ApiCache;
import app.api.HttpClient;
import app.api.UserCallback;
import app.model.ProfileData;

import d.LoginJsonHandler;

import stub.api.ApiServer;

/**
 * Test support: the API stand-in (started once per JVM, the app pointed at it through api.url)
 * and the host's part that Robolectric leaves out (Picasso's provider, granted permissions).
 */
final class StandIn {
    static ApiServer server;

    private StandIn() {
    }

    /**
     * Starts a fresh stand-in (a new store for each test), points the app at it and plays the
     * host's part for the current test's app.
     */
    static ApiServer start() {
        try {
            // Each test gets a new store, so the previous server is stopped first.
            if (server != null) {
                server.stop();
            }
            // Port 0 takes a free port, so baseUrl is only known after start.
            server = ApiServer.start(0);
        } catch (Exception e) {
            // Wrapped so that @Before methods need no throws clause.
            throw new IllegalStateException(e);
        }
        // Each server has a new port, so this must be set before any request URL is built.
        System.setProperty("api.url", server.baseUrl());
        // A fresh app process: no API cache of an earlier test's stand-in (ports may be reused),
        // no snackbar left in Material's static SnackbarManager to queue the next one.
        ApiCache.cache.clear();
        ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(Snackbar.class.getClassLoader(),
                "com.google.android.material.snackbar.SnackbarManager"), "snackbarManager", null);
        // FileProvider keeps the paths of the first app data dir it saw; each test has its own.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // Each test has a new Application, so the provider and permissions are set up again each
        // time.
        Robolectric.setupContentProvider(PicassoProvider.class);
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return server;
    }

    /** Runs the main looper (and so the HTTP callbacks) until the condition holds, at most 10 s. */
    static boolean waitFor(BooleanSupplier condition) {
        // 400 rounds. Each round moves the looper clock 50 ms and sleeps 25 ms for the HTTP
        // threads. That is about 10 s of real time and 20 s of looper time.
        for (int i = 0; i < 400; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            // Checked after idling, so callbacks posted by the HTTP threads have run.
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag and reports the condition as not reached.
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    /** Signs in through the app's own login request and parser, as LoginActivity does. */
    static ProfileData signIn(String email, String password) {
        AtomicReference<String> error = new AtomicReference<>();
        UserCallback callback = new UserCallback() {
            @Override
            public void onUser(ProfileData user) {
                // The wait below only succeeds if this puts another object into App.session.
                App.saveProfile(user);
            }

            @Override
            public void onError(String message, int code) {
                error.set(message);
            }
        };
        // Values are not escaped: email and password must hold no quotes or backslashes.
        String body = "{\"email\":\"" + email + "\",\"pass\":\"" + password + "\"}";
        // Kept so the new session is detected by identity.
        ProfileData before = App.session;
        HttpClient.post(ApiCache.buildUrl("/users/login"), body, new LoginJsonHandler(callback, email, password, 10));
        // Fails on timeout, and also on an error even if the session changed.
        if (!waitFor(() -> App.session != before || error.get() != null) || error.get() != null) {
            throw new IllegalStateException("login failed: " + error.get());
        }
        return App.session;
    }

    /** The known verified user of the stand-in. */
    static ProfileData signIn() {
        return signIn("reader@example.com", "password1");
    }

    /** The next activity the given one started, or null. */
    static Intent next(android.app.Activity activity) {
        // Consumes the intent: each call returns the following one.
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    /** The stand-in's own answer for a path under the API base: its state as the server sees it. */
    static String api(String path) {
        try (java.io.InputStream in = new java.net.URL(server.baseUrl() + path).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The view under root showing exactly this text, or null. */
    static android.view.View find(android.view.View root, String text) {
        // Exact, whole-text match. Children are searched depth-first in child order and the first
        // match wins.
        if (root instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) root).getText())) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                android.view.View found = find(((android.view.ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
