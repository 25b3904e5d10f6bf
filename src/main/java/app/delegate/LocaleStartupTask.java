package app.delegate;

import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.LocaleList;

import java.lang.ref.WeakReference;
import java.util.Iterator;

import app.delegate.n0_2;
import app.delegate.v_2;
import app.delegate.w_2;
import app.delegate.x_2;
import e0.g_2;
import e0.j_2;
import androidx.core.app.AppLocalesStorageHelper;
import androidx.core.os.BuildCompat;

/**
 * On API 33 and up, copies the app's stored locales into the system locale service once, then sets
 * x_2.s.
 */
public final class LocaleStartupTask implements Runnable {
    public final Context context;

    @Override
    public final void run() {
        if (Build.VERSION.SDK_INT >= 33) {
            ComponentName componentName = new ComponentName(this.context, "androidx.appcompat.app.AppLocalesMetadataHolderService");
            // The enabled state of the metadata holder component marks the copy as done; enabling
            // it at the end makes later runs skip this block.
            if (this.context.getPackageManager().getComponentEnabledSetting(componentName) != 1) {
                g_2 locales;
                if (BuildCompat.isAtLeastT()) {
                    Object localeManager = null;
                    Iterator iterator = x_2.t.iterator();

                    // Use the locale service of the first live delegate that has a context
                    while (iterator.hasNext()) {
                        x_2 delegate = (x_2) ((WeakReference) iterator.next()).get();
                        if (delegate == null) {
                            continue;
                        }

                        Context delegateContext = ((n0_2) delegate).x;
                        if (delegateContext == null) {
                            continue;
                        }

                        localeManager = delegateContext.getSystemService("locale");
                        break;
                    }

                    if (localeManager != null) {
                        LocaleList list = w_2.a(localeManager);
                        locales = new g_2(new j_2(list));
                    } else {
                        locales = g_2.b;
                    }
                } else {
                    // Without BuildCompat.isAtLeastT(), the locales come from x_2.p, or g_2.b when that is null.
                    g_2 stored = x_2.p;
                    if (stored != null) {
                        locales = stored;
                    } else {
                        locales = g_2.b;
                    }
                }
                g_2 current = locales;
                // The stored tags are written only when no app locales are reported, so a locale
                // already set is kept.
                if (current.a.isEmpty()) {
                    String tags = AppLocalesStorageHelper.readLocales(this.context);
                    Object localeService = this.context.getSystemService("locale");
                    if (localeService != null) {
                        w_2.b(localeService, v_2.a(tags));
                    }
                }

                this.context.getPackageManager().setComponentEnabledSetting(componentName, 1, 1);
            }
        }

        // Set on every SDK level, even when the copy is skipped.
        x_2.s = true;
    }

    public LocaleStartupTask(Context context) {
        this.context = context;
    }
}
