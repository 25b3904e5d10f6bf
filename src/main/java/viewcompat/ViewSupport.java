package viewcompat;

import java.util.WeakHashMap;

/**
 * Stand-in written from its callers: the animator map they read. Nothing here puts anything into
 * it.
 */
public final class ViewSupport {
    /**
     * Keys are held weakly, so an entry goes once its key is otherwise unreachable.
     */
    public static final WeakHashMap animators = new WeakHashMap();
}
