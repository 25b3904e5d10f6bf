package app.delegate;

import android.os.LocaleList;

/**
 * Stand-in written from LocaleStartupTask (the recovered source lacks it): a locale list from
 * comma-separated language tags.
 */
public final class v_2 {

    public static LocaleList a(String tags) {
        return LocaleList.forLanguageTags(tags);
    }
}
