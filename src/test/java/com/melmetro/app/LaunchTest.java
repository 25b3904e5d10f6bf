/*
 * Robolectric tests of SplashActivity's routing, run after StandIn.start(). With "autologin" true
 * the splash opens MainActivity. With a stored account and "autologin" false, it starts
 * LoginActivity for a result with request code 100, and opens MainActivity and finishes once that
 * result is RESULT_OK. StandIn.next(splash) reads the screen the splash started.
 */
package com.melmetro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import font.Prefs;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Before
    public void setUp() {
        StandIn.start();
    }

    @Test
    public void autologinOpensMain() {
        // No StandIn.signIn() is done here: the autologin flag alone leads straight to
        // MainActivity.
        Prefs.putBoolean("autologin", true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = StandIn.next(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void storedAccountWithoutAutologinAsksLogin() {
        StandIn.signIn();
        Prefs.putBoolean("autologin", false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = StandIn.next(splash);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void loginOkOnRequest100OpensMain() {
        StandIn.signIn();
        Prefs.putBoolean("autologin", false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Reads the pending start-for-result, whose request code must be 100.
        ShadowActivity.IntentForResult asked = Shadows.shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(100, asked.requestCode);
        // The login screen is built from the very intent the splash sent, as the system would
        // start it.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, asked.intent).setup().get();
        login.emailField.setText("reader@example.com");
        login.passwordField.setText("password1");
        login.findViewById(R.id.login_bt_login).performClick();
        assertTrue(StandIn.waitFor(login::isFinishing));
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(login).getResultCode());
        // Robolectric does not link the two activities, so the login result is delivered to the
        // splash by hand.
        Shadows.shadowOf(splash).receiveResult(asked.intent, Activity.RESULT_OK, null);
        assertEquals(MainActivity.class.getName(), StandIn.next(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
