package collections;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in written from AnalyticsHost (the recovered source lacks it): the shared empty list.
 */
public final class EmptyListHolder {
    public static final List INSTANCE = Collections.emptyList();
}
