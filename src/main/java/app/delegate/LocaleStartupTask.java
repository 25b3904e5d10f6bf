/*
 * Copies locale tags saved by the app into the platform's per-app language setting once, then
 * marks the framework sync as checked. The enabled state of the AppLocalesMetadataHolderService
 * component serves as the once-only flag. The copy runs only while that component is not enabled,
 * and the component is enabled at the end. Current locales come from the first live delegate's
 * LocaleManager, or else from requestedAppLocales, and stored tags are written only when that list
 * is empty. The sync flag is set on every run, including below API 33.
 */
package app.delegate;

import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.LocaleList;

import java.lang.ref.WeakReference;
import java.util.Iterator;

import android.app.LocaleManager;
import androidx.core.os.LocaleListCompat;
import androidx.core.app.AppLocalesStorageHelper;
import androidx.core.os.BuildCompat;

/**
 * On API 33 and up, copies the app's stored locales into the system locale service once, then sets
 * AppCompatDelegate.isFrameworkSyncChecked.
 */
public final class LocaleStartupTask implements Runnable {
    /**
     * Used to reach the package manager and as the source of stored tags and of the locale service
     * the tags are written to.
     */
    public final Context context;

    @Override
    public final void run() {
        if (Build.VERSION.SDK_INT >= 33) {
            ComponentName componentName = new ComponentName(this.context, "androidx.appcompat.app.AppLocalesMetadataHolderService");
            // 1 is COMPONENT_ENABLED_STATE_ENABLED, so both the default and the disabled state let
            // the migration run.
            if (this.context.getPackageManager().getComponentEnabledSetting(componentName) != 1) {
                LocaleListCompat locales;
                if (BuildCompat.isAtLeastT()) {
                    Object localeManager = null;
                    Iterator iterator = AppCompatDelegate.activeDelegates.iterator();

                    // Use the locale service of the first live delegate that has a context
                    while (iterator.hasNext()) {
                        // Entries are weak references, so delegates already collected come back
                        // null and are skipped.
                        AppCompatDelegate delegate = (AppCompatDelegate) ((WeakReference) iterator.next()).get();
                        if (delegate == null) {
                            continue;
                        }

                        Context delegateContext = delegate.context;
                        if (delegateContext == null) {
                            continue;
                        }

                        // "locale" is the LOCALE_SERVICE name. The loop stops at the first
                        // delegate with a context even if this call returns null.
                        localeManager = delegateContext.getSystemService("locale");
                        break;
                    }

                    if (localeManager != null) {
                        LocaleList list = ((LocaleManager) localeManager).getApplicationLocales();
                        locales = LocaleListCompat.wrap(list);
                    } else {
                        locales = LocaleListCompat.getEmptyLocaleList();
                    }
                } else {
                    // Without BuildCompat.isAtLeastT(), the locales come from
                    // AppCompatDelegate.requestedAppLocales, or an empty list when that is null.
                    LocaleListCompat stored = AppCompatDelegate.requestedAppLocales;
                    if (stored != null) {
                        locales = stored;
                    } else {
                        locales = LocaleListCompat.getEmptyLocaleList();
                    }
                }
                // A non-empty list means app locales are already set, and those are left alone.
                // With none set, stored tags such as "en,fr" are applied.
                if (locales.isEmpty()) {
                    String tags = AppLocalesStorageHelper.readLocales(this.context);
                    Object localeService = this.context.getSystemService("locale");
                    if (localeService != null) {
                        ((LocaleManager) localeService).setApplicationLocales(LocaleList.forLanguageTags(tags));
                    }
                }

                // Enabling the component with flag 1, DONT_KILL_APP, records that this step ran,
                // even when the list was not empty, so later runs skip it.
                this.context.getPackageManager().setComponentEnabledSetting(componentName, 1, 1);
            }
        }

        AppCompatDelegate.isFrameworkSyncChecked = true;
    }

    public LocaleStartupTask(Context context) {
        this.context = context;
    }
}
