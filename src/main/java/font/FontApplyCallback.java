package font;

import android.graphics.Typeface;

import app.async.ResponseHandler;

import typefaces.TypefaceState;

import drawable.DrawableUtils;

/**
 * Handles font results for the TypefaceState in appearance.target, and ignores them once cancelled
 * is set.
 */
public final class FontApplyCallback extends DrawableUtils {
    public final Typeface typeface;
    public final ResponseHandler appearance;
    public boolean cancelled;

    @Override
    public final void onFontFailed(int reason) {
        if (!cancelled) {
            TypefaceState state = (TypefaceState) appearance.target;
            // On failure no new font arrived, so the pending typeface is the one compared.
            if (state.isTypefaceChanged(typeface)) {
                state.setLoaded(false);
            }
        }
    }

    @Override
    public final void onFontApplied(Typeface font, boolean fontChanged) {
        if (!cancelled) {
            TypefaceState state = (TypefaceState) appearance.target;
            if (state.isTypefaceChanged(font)) {
                state.setLoaded(false);
            }
        }
    }

    public FontApplyCallback(ResponseHandler appearance, Typeface pendingFont) {
        this.typeface = pendingFont;
        this.appearance = appearance;
    }
}
