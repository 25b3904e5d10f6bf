/*
 * Keeps the app's default SharedPreferences in a static field for string and boolean reads and
 * writes, and forwards to Kotlin's Intrinsics null checks and string joining, a one-element list,
 * and Material's font weight adjustment. The preferences field must be assigned before getString,
 * putString or putBoolean runs, or those calls throw NullPointerException. Writes use apply.
 */
package font;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;

import com.google.android.material.resources.TypefaceUtils;

import java.util.Collections;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/**
 * The app's default SharedPreferences, set by App.onCreate.
 */
public abstract class Prefs {

    public static SharedPreferences preferences;

    public static String getString(String key) {
        // A missing key reads as "", never null, so callers test for the empty string, as
        // loadProfile does with "user".
        return preferences.getString(key, "");
    }

    public static void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public static void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    // Kotlin runtime helpers and Material's font weight adjustment, under the names their
    // callers use (AnalyticsHost, ResponseHandler, NamedThreadFactory, TextAppearance).

    public static void checkNotNull(Object value) {
        Intrinsics.checkNotNull(value);
    }

    public static void checkNotNull(Object value, String message) {
        Intrinsics.checkNotNull(value, message);
    }

    public static void checkNotNullParameter(Object value, String name) {
        Intrinsics.checkNotNullParameter(value, name);
    }

    public static void checkValueNotNull(Object value, String expression) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    public static List listOf(Object element) {
        return Collections.singletonList(element);
    }

    public static String withPrefix(Object value, String prefix) {
        // stringPlus puts the prefix first, so withPrefix(5, "id=") gives "id=5".
        return Intrinsics.stringPlus(prefix, value);
    }

    public static Typeface adjustForConfiguration(Configuration configuration, Typeface typeface) {
        return TypefaceUtils.maybeCopyWithFontWeightAdjustment(configuration, typeface);
    }
}
