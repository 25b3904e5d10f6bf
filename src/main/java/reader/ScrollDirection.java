package reader;

/**
 * Stand-in (the recovered source lacks it): the paging direction of a NineViewPager, set from the
 * "scrollDirection" preference.
 */
public enum ScrollDirection {
    HORIZONTAL,
    VERTICAL
}
