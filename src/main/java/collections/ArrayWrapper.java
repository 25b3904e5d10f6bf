package collections;

import java.util.AbstractCollection;
import java.util.Arrays;
import java.util.Iterator;

/**
 * Stand-in written from AnalyticsHost (the recovered source lacks it): an array seen as a
 * collection, so that it can be copied into a list.
 */
public final class ArrayWrapper extends AbstractCollection {
    public final Object[] values;
    public final boolean isVarargs;

    public ArrayWrapper(Object[] values, boolean isVarargs) {
        this.values = values;
        this.isVarargs = isVarargs;
    }

    @Override
    public Iterator iterator() {
        return Arrays.asList(values).iterator();
    }

    @Override
    public int size() {
        return values.length;
    }
}
