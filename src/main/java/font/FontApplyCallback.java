/*
 * Receives font results for a TypefaceState held as a ResponseHandler's target. It calls
 * setLoaded(false) on that state whenever isTypefaceChanged reports true, and ignores every result
 * once cancelled is set.
 */
package font;

import android.graphics.Typeface;

import app.async.ResponseHandler;

import typefaces.TypefaceState;

import com.google.android.material.resources.TextAppearanceFontCallback;

public final class FontApplyCallback extends TextAppearanceFontCallback {
    public final Typeface typeface;
    public final ResponseHandler appearance;
    /**
     * Once true, both callbacks return without touching the state.
     */
    public boolean cancelled;

    @Override
    public final void onFontRetrievalFailed(int reason) {
        if (!cancelled) {
            TypefaceState state = (TypefaceState) appearance.target;
            // On failure, the pending typeface given at construction is checked, while on success
            // the retrieved one is.
            if (state.isTypefaceChanged(typeface)) {
                state.setLoaded(false);
            }
        }
    }

    @Override
    public final void onFontRetrieved(Typeface font, boolean fontChanged) {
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
