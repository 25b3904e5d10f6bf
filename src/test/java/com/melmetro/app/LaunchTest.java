package com.melmetro.app;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import font.Prefs;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Before
    public void setUp() {
        StandIn.start();
    }

    @Test
    public void autologinOpensMain() {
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
}
