package font;

import android.graphics.Typeface;

import drawable.DrawableUtils;

/**
 * Marks the TextAppearance resolved on both success and failure before forwarding the result.
 */
public final class FontLoadCallback extends Prefs {
    public final DrawableUtils callback;
    public final TextAppearance appearance;

    @Override
    public final void onFailed(int failReason) {
        appearance.resolved = true;
        callback.onFontFailed(failReason);
    }

    @Override
    public final void onLoaded(Typeface typeface) {
        TextAppearance appearance = this.appearance;
        // The loaded family is re-created with the appearance's style, so the requested bold or
        // italic still applies.
        Typeface loadedFont = Typeface.create(typeface, appearance.style);
        appearance.typeface = loadedFont;
        appearance.resolved = true;
        callback.onFontApplied(appearance.typeface, false);
    }

    public FontLoadCallback(TextAppearance appearance, DrawableUtils callback) {
        super();
        this.appearance = appearance;
        this.callback = callback;
    }
}
