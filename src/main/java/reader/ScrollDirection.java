package reader;

/**
 * The paging direction of a NineViewPager, set from the
 * "scrollDirection" preference.
 */
public enum ScrollDirection {
    /**
     * HORIZONTAL is the NineViewPager default.
     */
    HORIZONTAL,
    VERTICAL
}
