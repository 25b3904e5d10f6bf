package e0;

import android.os.LocaleList;

/**
 * Stand-in written from LocaleStartupTask (the recovered source lacks it): a locale list held in
 * a, and b the shared empty one.
 */
public final class g_2 {
    public static final g_2 b = new g_2(new j_2(LocaleList.getEmptyLocaleList()));
    public final j_2 a;

    public g_2(j_2 a) {
        this.a = a;
    }
}
