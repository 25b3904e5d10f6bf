package card;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Stand-in written from AnalyticsHost: a card's rounded background, with its shadow padding and
 * corner radius.
 */
public abstract class CardBackground extends Drawable {
    public float padding;
    public float radius;
    /**
     * These flags decide whether padding and radius count in the insets; call updateBounds after
     * changing them.
     */
    public boolean insetForPadding;
    public boolean insetForRadius;

    /**
     * Called once padding or insets changed. This stand-in draws nothing of its own, so there is
     * nothing to recompute.
     */
    public void updateBounds(Rect bounds) {
    }
}
