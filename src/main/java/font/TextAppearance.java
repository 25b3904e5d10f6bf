/*
 * Reads text style attributes from a style resource once, then turns them into a Typeface and
 * TextPaint settings. The typeface is resolved in stages: a font resource if it loads at once,
 * otherwise the family name or a generic family, and then an asynchronous load whose result
 * arrives through FontLoadCallback. typeface and resolved are shared state, and once resolved is
 * true, fetchFont and loadTypeface reuse the stored typeface. applyTextAppearance is the full
 * entry point, setting the font, size, letter spacing, colour and shadow.
 */
package font;

import compat.FontResourceLoader;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.Log;
import android.util.TypedValue;

import androidx.core.content.res.ResourcesCompat;

import app.ui.styles.StyleableAttrs;

import com.google.android.material.resources.TextAppearanceFontCallback;

import com.google.android.material.resources.MaterialResources;

public final class TextAppearance {
    public final float letterSpacing;
    /**
     * 1 maps to sans serif, 2 to serif, 3 to monospace and any other value to the default; it is
     * read with a default of 1.
     */
    public final int typefaceIndex;
    /**
     * 0 means there is no font resource to load.
     */
    public final int fontId;
    /**
     * Style bits as in Typeface: 1 is bold and 2 is italic.
     */
    public final int style;
    public final ColorStateList shadowColor;
    /**
     * Written by loadTypeface, ensureDefaultTypeface and FontLoadCallback.
     */
    public Typeface typeface;
    public final String familyName;
    public final boolean hasLetterSpacing;
    public ColorStateList textColor;
    public float textSize;
    public final float shadowDx;
    public final float shadowDy;
    public final float shadowRadius;
    /**
     * True once loading has finished or failed; no later call loads again.
     */
    public boolean resolved = false;

    public TextAppearance(Context context, int attrId) {
        TypedArray arr = context.obtainStyledAttributes(attrId, StyleableAttrs.insetAttrs);
        // A missing size gives 0.
        textSize = arr.getDimension(0, 0);

        textColor = MaterialResources.getColorStateList(context, arr, 3);
        MaterialResources.getColorStateList(context, arr, 4);
        MaterialResources.getColorStateList(context, arr, 5);
        style = arr.getInt(2, 0);
        typefaceIndex = arr.getInt(1, 1);
        // Attribute 12 is preferred for the font family, with 10 used only when 12 is absent.
        int ffamilyKey = 12;
        if (!arr.hasValue(12)) {
            ffamilyKey = 10;
        }
        // A family given as a plain string has no resource id, so fontId is 0 and only familyName
        // carries it.
        fontId = arr.getResourceId(ffamilyKey, 0);
        familyName = arr.getString(ffamilyKey);
        arr.getBoolean(14, false);
        shadowColor = MaterialResources.getColorStateList(context, arr, 6);
        shadowDx = arr.getFloat(7, 0);
        shadowDy = arr.getFloat(8, 0);
        shadowRadius = arr.getFloat(9, 0);
        // The first array is recycled before the second is obtained.
        arr.recycle();
        arr = context.obtainStyledAttributes(attrId, StyleableAttrs.listMenuAttrs);
        // hasLetterSpacing tells an absent value apart from an explicit 0, so the paint's spacing
        // is only overwritten when the style sets one.
        hasLetterSpacing = arr.hasValue(0);
        letterSpacing = arr.getFloat(0, 0);
        arr.recycle();
    }

    public final void fetchFont(Context context, TextAppearanceFontCallback callback) {
        // A synchronous load is tried first; otherwise a fallback typeface is set up so something
        // can be reported.
        if (hasFontResource(context)) {
            loadTypeface(context);
        } else {
            ensureDefaultTypeface();
        }
        int fontId = this.fontId;
        // Without a font resource there is nothing to load asynchronously, so the current typeface
        // counts as final.
        if (fontId == 0) {
            resolved = true;
        }
        if (resolved) {
            // Already resolved, so the callback fires at once with fontChanged true.
            callback.onFontRetrieved(typeface, true);
            return;
        }
        try {
            FontLoadCallback loadCall = new FontLoadCallback(this, callback);
            ThreadLocal tl  = FontResourceLoader.cache;
            // A restricted context cannot load resources, so failure reason -4 is delivered
            // asynchronously through the callback instead.
            if (context.isRestricted()) {
                loadCall.callbackFailAsync(-4, null);
            } else {
                FontResourceLoader.loadFromResource(context, fontId, new TypedValue(), 0, loadCall, false, false);
            }
        } catch (Resources.NotFoundException not) {
            // A missing resource is reported with reason 1, and any other error with -3; both mark
            // the appearance resolved.
            resolved = true;
            callback.onFontRetrievalFailed(1);
        } catch (Exception err) {
            Log.d("TextAppearance", "Error loading font " + familyName, err);
            resolved = true;
            callback.onFontRetrievalFailed(-3);
        }
    }

    /**
     * Returns true only when loadFromResource returns a typeface immediately; a fontId of 0 or a
     * restricted context gives false.
     */
    public final boolean hasFontResource(Context context) {
        Typeface spFont = null;
        int fontId = this.fontId;
        if (fontId != 0) {
            ThreadLocal tl  = FontResourceLoader.cache;
            if (!context.isRestricted()) {
                spFont = FontResourceLoader.loadFromResource(context, fontId, new TypedValue(), 0, null, false, true);
            }
        }
        return spFont != null;
    }

    public final void applyFontWithCallback(Context context, TextPaint textPaint, TextAppearanceFontCallback callback) {
        // When the font is available at once, the paint is set and the callback is never called.
        if (hasFontResource(context)) {
            Typeface font = loadTypeface(context);
            applyToPaint(context, textPaint, font);
        } else {
            // Otherwise the fallback is applied now, and the paint is set again when the
            // asynchronous font arrives through PaintFontCallback.
            ensureDefaultTypeface();
            applyToPaint(context, textPaint, typeface);
            fetchFont(context, new PaintFontCallback(this, context, textPaint, callback));
        }
    }

    public final void applyToPaint(Context context, TextPaint textPaint, Typeface baseFont) {
        Typeface font = baseFont;
        // Prefs.adjustForConfiguration may swap in a configuration-specific face; a null result
        // keeps the base font.
        Typeface loadedFont = Prefs.adjustForConfiguration(context.getResources().getConfiguration(), baseFont);
        if (loadedFont != null) {
            font = loadedFont;
        }
        textPaint.setTypeface(font);
        // Styles requested but missing from the typeface are faked on the paint
        int fakeStyle = (~font.getStyle()) & style;
        textPaint.setFakeBoldText((fakeStyle & 1) != 0);
        // A skew of -0.25 slants the text to imitate italic.
        textPaint.setTextSkewX((fakeStyle & 2) != 0 ? -0.25f : 0);
        textPaint.setTextSize(textSize);
        if (hasLetterSpacing) {
            textPaint.setLetterSpacing(letterSpacing);
        }
    }

    public final void ensureDefaultTypeface() {
        Typeface resTypeface = typeface;
        int style = this.style;
        // The family name is only used when no typeface is set yet.
        if (resTypeface == null) {
            String familyName = this.familyName;
            if (familyName != null) {
                this.typeface = Typeface.create(familyName, style);
            }
        }
        if (typeface == null) {
            switch (typefaceIndex) {
                case 1:
                    typeface = Typeface.SANS_SERIF;
                    break;
                case 2:
                    typeface = Typeface.SERIF;
                    break;
                case 3:
                    typeface = Typeface.MONOSPACE;
                    break;
                default:
                    typeface = Typeface.DEFAULT;
                    break;
            }
            // The generic family is combined with the requested style.
            this.typeface = Typeface.create(typeface, style);
        }
    }

    public final Typeface loadTypeface(Context context) {
        if (resolved) {
            return typeface;
        } else if (!context.isRestricted()) {
            try {
                // ResourcesCompat.getFont loads synchronously; a null result leaves typeface null
                // until ensureDefaultTypeface fills it.
                Typeface resource = ResourcesCompat.getFont(context, fontId);
                typeface = resource;
                if (resource != null) {
                    typeface = Typeface.create(resource, style);
                }
            } catch (UnsupportedOperationException | Resources.NotFoundException operationException) {
            } catch (Exception err) {
                Log.d("TextAppearance", "Error loading font " + familyName, err);
            }
        }
        ensureDefaultTypeface();
        // Marked resolved even when loading failed, so the fallback is kept and no retry happens.
        resolved = true;
        return typeface;
    }

    public final void applyTextAppearance(Context context, TextPaint textPaint, TextAppearanceFontCallback callback) {
        applyFontWithCallback(context, textPaint, callback);
        // -16777216 is opaque black, used when no text colour was read.
        int color = -16777216;
        ColorStateList textColor = this.textColor;
        if (textColor != null) {
            // The colour is picked for the paint's drawableState, falling back to the list's
            // default colour.
            color = textColor.getColorForState(textPaint.drawableState, textColor.getDefaultColor());
        }
        textPaint.setColor(color);
        ColorStateList shadowColor = this.shadowColor;
        // With no shadow colour, 0 (fully transparent) is used.
        color = shadowColor != null ? shadowColor.getColorForState(textPaint.drawableState, shadowColor.getDefaultColor()) : 0;
        textPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, color);
    }

}
