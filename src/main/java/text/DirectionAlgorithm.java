package text;

/**
 * Stand-in written from AnalyticsHost: finds the text direction of the first count characters (0
 * right-to-left, 1 left-to-right, 2 not known).
 */
public interface DirectionAlgorithm {
    /**
     * Only the first count characters of cs are looked at.
     */
    int checkRtl(CharSequence cs, int count);
}
