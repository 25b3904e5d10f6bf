package util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.util.DisplayMetrics;

import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;

import java.text.NumberFormat;

/**
 * Small view helpers for the
 * screens, i.e. grid columns, counters, HTML text and drawables.
 */
public class DrawableUtils {

    /**
     * Number of book columns that fit the screen width, one per 120dp, at least 2.
     */
    public static int getColumnCount(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Width in dp over 120, rounded down; e.g. 1080 px at density 3 is 360dp, giving 3.
        int columns = (int) (metrics.widthPixels / metrics.density / 120);
        return Math.max(columns, 2);
    }

    /**
     * A counter with grouping separators, e.g. 12345 gives "12,345".
     */
    public static String formatNumber(long number) {
        // The default locale picks the separator, so it is not always a comma.
        return NumberFormat.getIntegerInstance().format(number);
    }

    public static Spanned fromHtml(String html) {
        return HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY);
    }

    public static Drawable getDrawable(Context context, int id) {
        return ContextCompat.getDrawable(context, id);
    }
}
