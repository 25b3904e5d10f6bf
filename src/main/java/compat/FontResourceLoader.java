package compat;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;

import androidx.core.content.res.ResourcesCompat;

/**
 * Stand-in written from TextAppearance: loads a font resource through ResourcesCompat. cache is the
 * scratch value holder TextAppearance reads.
 */
public final class FontResourceLoader {
    /**
     * Being a ThreadLocal, each thread gets its own holder.
     */
    public static final ThreadLocal cache = new ThreadLocal();

    /**
     * With cachedOnly only an already loaded font is returned (or null). Otherwise the font is
     * loaded and callback, if any, is told the result; fromInflater is not used here.
     */
    public static Typeface loadFromResource(Context context, int id, TypedValue value, int style,
            ResourcesCompat.FontCallback callback, boolean fromInflater, boolean cachedOnly) {
        if (cachedOnly) {
            // This is null when the font has not been loaded yet, and nothing is fetched.
            return ResourcesCompat.getCachedFont(context, id);
        }
        // This call may load the font from resources, so it can be slow.
        return ResourcesCompat.getFont(context, id, value, style, callback);
    }
}
