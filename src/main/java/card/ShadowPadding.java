package card;

/**
 * Stand-in written from AnalyticsHost: the shadow padding of a card background.
 */
public final class ShadowPadding {
    /**
     * cos 45° is about 0.7071, so padding 4 and radius 10 give 6 + 2.93 = 8.93.
     */
    public static final double cornerFactor = Math.cos(Math.toRadians(45));
    public static int mode;

    /**
     * The vertical padding is one and a half times the shadow size, plus part of the radius when
     * corner overlap is prevented.
     */
    public static float verticalPadding(float padding, float radius, boolean addPaddingForCorners) {
        if (addPaddingForCorners) {
            return (float) (padding * 1.5f + (1 - cornerFactor) * radius);
        }
        return padding * 1.5f;
    }
}
