package app.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

/**
 * Marks a page image with a
 * text before it is saved or shared.
 */
public final class BitmapUtils {

    /**
     * Returns a copy of the bitmap with the text drawn at the point (its baseline start, in px).
     */
    public static Bitmap addWatermark(Bitmap bitmap, String text, Point point) {
        // copy gives a new mutable ARGB_8888 bitmap, so the caller's bitmap is never drawn on and
        // the canvas can write to the result.
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        // An alpha of 160 out of 255 leaves the text partly see-through.
        paint.setAlpha(160);
        paint.setTextSize(24);
        paint.setShadowLayer(2, 1, 1, Color.BLACK);
        canvas.drawText(text, point.x, point.y, paint);
        return result;
    }
}
