/*
 * Wraps a caller's callback so that a retrieved font is first applied to a TextPaint through
 * TextAppearance.applyToPaint and then passed on with the same arguments. Failures are forwarded
 * unchanged, and the paint keeps whatever typeface it already had.
 */
package font;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.google.android.material.resources.TextAppearanceFontCallback;

public final class PaintFontCallback extends TextAppearanceFontCallback {
    public final TextAppearance appearance;
    public final Context context;
    public final TextPaint paint;
    public final TextAppearanceFontCallback callback;

    public PaintFontCallback(TextAppearance appearance, Context context, TextPaint textPaint, TextAppearanceFontCallback callback) {
        super();
        this.appearance = appearance;
        this.context = context;
        this.paint = textPaint;
        this.callback = callback;
    }

    @Override
    public final void onFontRetrievalFailed(int reason) {
        callback.onFontRetrievalFailed(reason);
    }

    @Override
    public final void onFontRetrieved(Typeface font, boolean fontChanged) {
        TextPaint paint = this.paint;
        // The paint is updated before the callback runs, so the caller sees the paint already
        // using the new font.
        appearance.applyToPaint(context, paint, font);
        callback.onFontRetrieved(font, fontChanged);
    }
}
