package e0;

import android.os.LocaleList;

/**
 * Stand-in written from LocaleStartupTask (the recovered source lacks it): wraps a platform
 * LocaleList.
 */
public final class j_2 {
    public final LocaleList list;

    public j_2(LocaleList list) {
        this.list = list;
    }

    public boolean isEmpty() {
        return list.isEmpty();
    }
}
