package typefaces;

import android.graphics.Typeface;

/**
 * Stand-in written from FontApplyCallback: text whose typeface arrives late. isTypefaceChanged
 * takes a typeface and tells whether the text's typeface changed; FontApplyCallback then calls
 * setLoaded(false).
 */
public interface TypefaceState {
    /**
     * Returns true only when the text's typeface changed.
     */
    boolean isTypefaceChanged(Typeface typeface);

    void setLoaded(boolean loaded);
}
