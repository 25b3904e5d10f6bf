package app.delegate;

import android.app.LocaleManager;
import android.os.LocaleList;

/**
 * Stand-in written from LocaleStartupTask (the recovered source lacks it): reads and writes the
 * app locales of the system locale service (API 33 and up).
 */
public final class w_2 {

    public static LocaleList a(Object localeManager) {
        return ((LocaleManager) localeManager).getApplicationLocales();
    }

    public static void b(Object localeManager, LocaleList locales) {
        ((LocaleManager) localeManager).setApplicationLocales(locales);
    }
}
