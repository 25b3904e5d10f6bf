/*
 * Adapts ResourcesCompat font loading to a TextAppearanceFontCallback. On success it applies the
 * appearance's style to the loaded face, stores it and marks it resolved; on failure it marks it
 * resolved and forwards the reason.
 */
package font;

import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.resources.TextAppearanceFontCallback;

public final class FontLoadCallback extends ResourcesCompat.FontCallback {
    public final TextAppearanceFontCallback callback;
    public final TextAppearance appearance;

    @Override
    public final void onFontRetrievalFailed(int failReason) {
        // resolved is set before the callback, so later fetchFont or loadTypeface calls reuse the
        // stored typeface instead of loading again.
        appearance.resolved = true;
        callback.onFontRetrievalFailed(failReason);
    }

    @Override
    public final void onFontRetrieved(Typeface typeface) {
        TextAppearance appearance = this.appearance;
        Typeface loadedFont = Typeface.create(typeface, appearance.style);
        appearance.typeface = loadedFont;
        appearance.resolved = true;
        // The stored styled typeface is passed on, not the raw one, with fontChanged always false.
        callback.onFontRetrieved(appearance.typeface, false);
    }

    public FontLoadCallback(TextAppearance appearance, TextAppearanceFontCallback callback) {
        super();
        this.appearance = appearance;
        this.callback = callback;
    }
}
